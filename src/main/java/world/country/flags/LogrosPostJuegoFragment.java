/*
 * Shows each achievement in Globales.logros_superados as a card, with one card visible at a time.
 * Tapping a card or its continue button hides that card and shows the next one. After the last
 * card, the fragment is replaced by the next level's screen, built from the Globales.proximo_*
 * values. The share button draws the card into a bitmap, writes it as a JPEG under external
 * storage and opens a send chooser. Listeners find their card again from a string tag holding its
 * index, so llLogros must stay in the same order as logros_superados.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LogrosPostJuegoFragment extends Fragment {

    /**
     * Set by mostrar_detalle_logro so that the dialog's own click listener can dismiss it.
     */
    public Dialog dialog;

    /**
     * One card per achievement, added in loop order. Index i here matches index i in
     * Globales.logros_superados and the tag stored on the card and its buttons.
     */
    private ArrayList<LinearLayout> llLogros = new ArrayList<LinearLayout>();

    public LogrosPostJuegoFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();

        final View v = inflater.inflate(R.layout.layout_logros_post_juego, container, false);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        MainActivity father = (MainActivity) getActivity();
        father.getSupportActionBar().show();

        LinearLayout container_layout = (LinearLayout) v.findViewById(R.id.container_logrados);

        // The loop never changes card visibility. Only index 0 is made visible after the loop.
        for(int i = 0; i<Globales.logros_superados.size(); i++) {
            boolean superado = Globales.logros_superados.get(i).superado;
            final Logro logro = Globales.logros_superados.get(i);
            final int logro_id = logro.id;

            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_item_logro, null);
            // The index is stored as a string so the shared listeners can recover it with parseInt
            // instead of capturing the loop variable.
            layout.setTag(Integer.toString(i));

            ImageView img_logro = (ImageView) layout.findViewById(R.id.logro_img);
            img_logro.setImageResource(LogrosHelper.get_logro_img(logro_id, getContext()));
            TextView nombre = (TextView) layout.findViewById(R.id.nombre);
            nombre.setText(logro.nombre);
            TextView titulo = (TextView) layout.findViewById(R.id.logro_texto);
            titulo.setText(logro.titulo);

            Button botonShare = (Button) layout.findViewById(R.id.botonShare);
            botonShare.setTag(Integer.toString(i));
            botonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This parameter v is the clicked button and shadows the inflated root. The
                    // card is looked up by the tag index, and the achievement id comes from the
                    // global list.
                    int i = Integer.parseInt(v.getTag().toString());
                    LinearLayout container_share_dialog = (LinearLayout) llLogros.get(i).findViewById(R.id.container_share_dialog);
                    compartir_logro(container_share_dialog, Globales.logros_superados.get(i).id);
                }
            });

            Button botonContinuar = (Button) layout.findViewById(R.id.botonContinuar);
            botonContinuar.setTag(Integer.toString(i));
            botonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = Integer.parseInt(v.getTag().toString());
                    // With three achievements, tapping index 1 hides card 1 and shows card 2. For
                    // index 2, 2+1 is not less than 3, so the next level opens.
                    if(i+1<Globales.logros_superados.size()) {
                        llLogros.get(i).setVisibility(View.GONE);
                        llLogros.get(i+1).setVisibility(View.VISIBLE);
                    } else {
                        go_proximo_nivel();
                    }
                }
            });


            // A tap anywhere on the card does the same as the continue button.
            layout.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick( View view ) {
                    int i = Integer.parseInt(view.getTag().toString());
                    if(i+1<Globales.logros_superados.size()) {
                        llLogros.get(i).setVisibility(View.GONE);
                        llLogros.get(i+1).setVisibility(View.VISIBLE);
                    } else {
                        go_proximo_nivel();
                    }
                }
            });

            container_layout.addView(layout);
            llLogros.add(layout);
        }

        // Requires at least one achievement; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        llLogros.get(0).setVisibility(View.VISIBLE);

        return v;
    }

    private void go_proximo_nivel() {
        // The mode is switched before the next fragment is created, so the new screen sees the
        // upcoming mode.
        Globales.MODO_JUEGO = Globales.proximo_modo;
        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding to the back stack lets Back return to this achievements screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(Globales.proximo_seccion, Globales.proximo_nivel_id, Globales.proximo_subnivel_id));
        fragmentTransaction.commit();
    }

    private void mostrar_detalle_logro(View v) {
        // Here the tag holds the achievement id, not a list index.
        final int logro_id = Integer.parseInt(v.getTag().toString());
        dialog =  new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_logro_compartir);

        // Ids are 1-based while LogrosHelper.logros is 0-based, e.g. id 3 reads element 2.
        int indice = logro_id-1;
        final Logro logro = LogrosHelper.logros.get(indice);

        ImageView img_logro = (ImageView) dialog.findViewById(R.id.logro_img);
        img_logro.setImageResource(LogrosHelper.get_logro_img(logro_id, getContext()));
        TextView nombre = (TextView) dialog.findViewById(R.id.nombre);
        nombre.setText(logro.nombre);
        TextView titulo = (TextView) dialog.findViewById(R.id.logro_texto);
        titulo.setText(logro.titulo);

        final LinearLayout container_share_dialog = (LinearLayout) dialog.findViewById(R.id.container_share_dialog);

        Button botonShare = (Button) dialog.findViewById(R.id.botonShare);
        botonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartir_logro(container_share_dialog, logro_id);
            }
        });

        // listener dialog
        container_share_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the captured area closes the detail dialog.
                dialog.dismiss();
            }
        });

        // The dialog fills the screen on a black background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.show();
    }

    /**
     * Hides both buttons and recolours the name, draws the view into a bitmap, then restores the
     * buttons and the name colour. It saves the bitmap as a JPEG and launches a share chooser
     * pointing at the file.
     */
    private void compartir_logro(View layout, int logro_id) {

        Button botonShare = (Button) layout.findViewById(R.id.botonShare);
        botonShare.setVisibility(View.GONE);
        Button botonContinuar = (Button) layout.findViewById(R.id.botonContinuar);
        botonContinuar.setVisibility(View.GONE);
        TextView nombre = (TextView) layout.findViewById(R.id.nombre);
        nombre.setTextColor(Color.parseColor("#00dddd"));

        // Uses the measured size, so the view must already have been measured; a zero width or
        // height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Children set to GONE are skipped while drawing, so the snapshot leaves out both buttons.
        layout.draw(canvas);

        // Restored in the same pass on the UI thread, so the buttons never disappear on screen.
        botonShare.setVisibility(View.VISIBLE);
        botonContinuar.setVisibility(View.VISIBLE);

        nombre.setTextColor(Color.parseColor("#222222"));

        File imagePath = new File(getContext().getFilesDir(), "images");
        // For achievement 5 in mode 2 the name is logro_5_modo_2.jpg. Sharing the same achievement
        // in the same mode again overwrites that file.
        String filename = "logro_"+logro_id+"_modo_"+Globales.MODO_JUEGO+".jpg";

        // Null means the storage directory could not be created; in that case only a message is
        // printed.
        File pictureFile = getOutputMediaFile(filename);
        if (pictureFile == null) {
            System.out.println("ERROR 1");
        } else {
            // A write failure is printed, and then nothing is shared.
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // JPEG at quality 90; the stream is closed only when compress returns without an
                // exception.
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
            Intent shareIntent = new Intent();
            Uri bmpUri = Uri.parse("file://"+ pictureFile.getPath());
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_puntos_logros));
            shareIntent.setType("*/*");
            getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.app_name)));
        }

    }

    /**
     * Builds the path <external storage>/Android/data/<package>/Files/<filename>, creating the
     * directories when they are missing. It returns null only when mkdirs fails. The file itself
     * is created later by FileOutputStream.
     */
    private File getOutputMediaFile(String filename) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getContext().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (! mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String mImageName = filename;
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

}
