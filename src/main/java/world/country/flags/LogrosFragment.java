/*
 * Shows the achievement list from LogrosHelper.logros with a banner ad, and lets the player share
 * a completed achievement as an image. Completed rows show a check mark and open a full-screen
 * detail dialog on tap; other rows show progress when LogrosHelper.get_percent_logro returns text
 * containing an @. The share button in that dialog draws the dialog's content into a bitmap,
 * writes it as a JPEG under the app's folder on external storage, and offers it through a system
 * chooser. The dialog field links these steps, since sharing dismisses the dialog that the detail
 * method last created.
 */
package world.country.flags;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogrosFragment extends Fragment {

    /**
     * Kept so the share and detail methods can dismiss whichever dialog was shown last.
     */
    public Dialog dialog;

    public LogrosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getArguments();

        ((MainActivity)getActivity()).getSupportActionBar().show();

        View v = inflater.inflate(R.layout.layout_logros, container, false);

        LinearLayout container_layout = (LinearLayout)v.findViewById(R.id.container_logros);

        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        for(int i=0; i<LogrosHelper.logros.size();i++){

            boolean logro_ya_superado = LogrosHelper.logros.get(i).superado;

            LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_logro_detail, null);

            ImageView img_logro = (ImageView)layout.findViewById(R.id.logro_img);
            img_logro.setImageResource(LogrosHelper.get_logro_img(LogrosHelper.logros.get(i).id, getContext()));

            TextView nombre = (TextView)layout.findViewById(R.id.nombre);
            nombre.setText(LogrosHelper.logros.get(i).nombre);

            TextView titulo = (TextView)layout.findViewById(R.id.logro_texto);
            titulo.setText(LogrosHelper.logros.get(i).titulo);

            if(logro_ya_superado){

                ImageView correct = (ImageView)layout.findViewById(R.id.correcto);
                correct.setVisibility(View.VISIBLE);

                // The id is stored as the tag so the detail dialog can find the achievement
                // without capturing the loop index.
                layout.setTag(LogrosHelper.logros.get(i).id);

                layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        mostrar_detalle_logro(v);
                    }
                });

            }
            else{
                String percent = LogrosHelper.get_percent_logro(LogrosHelper.logros.get(i).id, getContext());

                // Progress is expected as percent@text, for example 40@some text shows 40 % and
                // replaces the title with the part after the @; a string with no @ leaves the row
                // without a percentage.
                String[] percent_datos = percent.split("@");

                if(percent_datos.length > 1){

                    TextView percentTxt = (TextView)layout.findViewById(R.id.percent);
                    percentTxt.setVisibility(View.VISIBLE);
                    percentTxt.setText(percent_datos[0]+" %");
                    titulo.setText(percent_datos[1]);

                }

            }

            container_layout.addView(layout);

        }

        return v;
    }

    private void mostrar_detalle_logro(View v) {

        // Parsing the tag gives the achievement id; the lookup below uses id-1 as the list index,
        // so ids must match list positions counted from 1.
        final int logro_id = Integer.parseInt(v.getTag().toString());

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_logro_compartir);

        final int indice = logro_id-1;

        Logro logro = LogrosHelper.logros.get(indice);

        ImageView img_logro = (ImageView)dialog.findViewById(R.id.logro_img);
        img_logro.setImageResource(LogrosHelper.get_logro_img(logro_id, getContext()));

        TextView nombre = (TextView)dialog.findViewById(R.id.nombre);
        nombre.setText(logro.nombre);

        TextView titulo = (TextView)dialog.findViewById(R.id.logro_texto);
        titulo.setText(logro.titulo);



        // This container is both the tap-to-close area and the view that gets drawn into the
        // shared image.
        final LinearLayout container_share_dialog = ((LinearLayout)dialog.findViewById(R.id.container_share_dialog));


        Button botonShare = ((Button)dialog.findViewById(R.id.botonShare));

        botonShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                compartir_logro(container_share_dialog, logro_id);

            }
        });

        container_share_dialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Full-size window with a transparent background, so only the layout's own content is
        // visible.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//This code makes transparent the Dialog background
        dialog.show();

    }

    private void compartir_logro(View layout, int logro_id){

        ((Button)layout.findViewById(R.id.botonShare)).setVisibility(View.GONE);

        // Uses the size from the dialog's last measure pass, so the view must already have been
        // laid out, since createBitmap rejects a width or height of 0. The share button was hidden
        // just before this so it stays out of the image; it is not shown again because the dialog
        // is dismissed right after.
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        dialog.dismiss();

        File directory = new File(getContext().getFilesDir(), "images");

        // The name joins the achievement id with the string form of the current mode, so sharing
        // the same achievement again in the same mode overwrites the earlier file.
        String filename = "logro_"+logro_id+"_modo_"+Globales.MODO_JUEGO+".jpg";

        File pictureFile = getOutputMediaFile(filename);


        // If the folder could not be made, nothing is shared; a write error also returns before
        // the share intent is built.
        if (pictureFile == null) {
            System.out.println("ERROR 1");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                System.out.println("ARCHIVO CREADO EN "+pictureFile.getPath());
            } catch (FileNotFoundException e) {
                System.out.println("ERROR 2");
                return;
            } catch (IOException e) {
                System.out.println("ERROR 3");
                return;
            }

            Intent intent = new Intent();

            Uri bmpUri=Uri.parse( "file://" + pictureFile.getPath());

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM,bmpUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_puntos_logros));
            shareIntent.setType("*/*");
            getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.app_name)));

        }

    }

    private File getOutputMediaFile(String filename) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getContext().getPackageName()+"/Files");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null when the folder is missing and mkdirs fails; the caller treats null as
            // no file.
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String mImageName = filename;
        // Only builds the path; the file itself is created when the caller opens a
        // FileOutputStream on it.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }
}
