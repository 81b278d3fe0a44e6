/*
 * Builds the word-mode level list: for each entry in Globales.nivelesNuevos it counts solved
 * sublevels from stored preferences, decides whether the level is open, and inflates either an
 * open row with stars and a percentage or a locked row. Open rows, and locked rows that are
 * long-pressed, replace the main container with PlaceholderFragment.newInstance(13, id, 1) on the
 * back stack. Long presses are timed through the shared Globales.last_touch field, which is set on
 * finger down and compared on finger up. A long press on the whole list turns on MODO_NORMAL_HACK
 * and adds 1000 coins, while one on a locked row marks that level unlocked and adds 20.
 */
package world.country.flags;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class LevelSelectorPalabrasFragment extends Fragment {

    public LevelSelectorPalabrasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getArguments();

        ((MainActivity)getActivity()).getSupportActionBar().show();
        ((MainActivity)getActivity()).setActionBarTitle(getString(R.string.app_name));

        System.out.println("CARGA: ===> " + System.currentTimeMillis());

        View v = inflater.inflate(R.layout.layout_level_selector, container, false);

        LinearLayout level_selector_container = (LinearLayout)v.findViewById(R.id.level_selector_container);

        // Returning true consumes ACTION_DOWN, which is what lets this view receive the later
        // ACTION_UP; a press held 3000 ms or more (down at t, up at t+3200) passes the check
        // below.
        level_selector_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    Globales.last_touch = (new Date()).getTime();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    if((new Date()).getTime() - Globales.last_touch >= 3000){
                        // The flag is set in memory and also saved under
                        // modopalabras_MODO_NORMAL_HACK; rows already on screen are not rebuilt
                        // here, so the unlock shows the next time this view is created.
                        Globales.MODO_NORMAL_HACK = true;
                        SharedPreferences.Editor editor = Globales.sharedPref.edit();
                        editor.putInt("modopalabras_MODO_NORMAL_HACK", 1);
                        editor.commit();
                        editor.apply();
                        Globales.monedas += 1000;
                        LogrosHelper.guardar_shared("monedas", Globales.monedas);
                    }
                }
                return true;
            }
        });

        // One params object is reused for every row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 5 on the left, top and right, and 20 below each row to space them
        // apart.
        layoutParams.setMargins(5, 5, 5, 20);

        Globales.donde_app = "nivelesinverso";
        Globales.n_id = 0;
        Globales.s_id = 0;

        // Level i (0-based) maps to preference keys with i+1 and sublevel j with j+1, so the first
        // level's first sublevel is read from modopalabras_estado_nivel_1_1.
        for(int i=0; i < Globales.nivelesNuevos.size();i++){

            int descifradas = 0;
            int j = 0;

            for(j=0;j<Globales.nivelesNuevos.get(i).subnivels.size();j++){
                int estado = LogrosHelper.get_shared_int("modopalabras_estado_nivel_"+(i+1)+"_"+(j+1));
                // Only state 3 counts as solved; any other stored value is left out of the count.
                if(estado == 3){
                    descifradas++;
                }
            }


            //BUSCAR NIVEL ANTERIOR
            int descifradas_na = 0;

            if(i>0) {

                // Repeats the count for the previous level, whose keys use i because that level's
                // number is (i-1)+1.
                for (j = 0; j < Globales.nivelesNuevos.get(i-1).subnivels.size(); j++) {
                    int estado_na = LogrosHelper.get_shared_int("modopalabras_estado_nivel_"+(i)+"_"+(j+1));
                    if(estado_na == 3){
                        descifradas_na++;
                    }
                }
            }

            int porcentaje_na = 0;

            if(i>0) {
                // Integer division runs before Math.ceil, so the percentage is rounded down: 7 of
                // 9 solved gives 700/9 = 77. Math.max keeps an empty sublevel list from dividing
                // by zero and gives 0.
                porcentaje_na = (int)Math.ceil((descifradas_na * 100) / Math.max(1, Globales.nivelesNuevos.get(i - 1).subnivels.size()));
            }

            System.out.println("NIVEL DESBLO: "+Globales.nivelesNuevos.get(i).titulo+" => "+porcentaje_na+"("+descifradas_na+")");


            String titulo = Globales.nivelesNuevos.get(i).titulo;
            String subtitulo = Globales.nivelesNuevos.get(i).subtitulo;



            // The checks that follow can only set this to true, so their order doesn't matter: a
            // level opens if the mode hack is on, it is the first level, the previous level
            // reached 70 percent (7 of 10 does, 6 of 9 gives 66 and does not), it was saved as
            // unlocked, or its own level hack was saved.
            boolean nivel_enabled = false;
            if(Globales.MODO_NORMAL_HACK){
                nivel_enabled = true;
            }

            //DESBLOQUEAR SEGUN PORCENTAJE NIVELES ANTERIORES
            if(porcentaje_na >= 70 || i==0)
            {
                nivel_enabled = true;
            }


            // Only the hack flag matching the current Globales.MODO_JUEGO counts; a flag for
            // another mode leaves this false.
            boolean modo_desbloqueado = false;

            if(Globales.MODO_JUEGO == TypeModoJuego.MODO_NORMAL && Globales.MODO_NORMAL_HACK){
                modo_desbloqueado = true;
            }
            else if(Globales.MODO_JUEGO == TypeModoJuego.MODO_RELAJADO && Globales.MODO_RELAJADO_HACK){
                modo_desbloqueado = true;
            }
            else if(Globales.MODO_JUEGO == TypeModoJuego.MODO_APRENDIZAJE && Globales.MODO_APRENDIZAJE_HACK){
                modo_desbloqueado = true;
            }


            int estado_ant = LogrosHelper.get_shared_int("modopalabras_nivel_desbloqueado_"+(i+1));

            if(estado_ant == 1){
                nivel_enabled = true;
            }

            //DESBLOQUEO MANUAL DE NIVEL POR HACK
            int hack_desblo = Globales.sharedPref.getInt("modopalabras_NIVEL_"+(i+1)+"_HACK", 0);
            if(hack_desblo == 1){
                nivel_enabled = true;
                System.out.println("NIVEL DESBLOQUEADO:Y "+(i+1));
            }


            LinearLayout layout;

            // A row is shown locked only when every unlock route fails, including the hackinverso
            // flag on the level entry itself.
            if(!nivel_enabled && i!=0 && !modo_desbloqueado && !Globales.nivelesNuevos.get(i).hackinverso)
            {

                layout = (LinearLayout)inflater.inflate(R.layout.layout_select_level_off, null);
                // The computed subtitle is replaced by a fixed message string for locked rows.
                subtitulo = getString(R.string.necesitas_80);

                // Short taps play the error sound and show an explanation dialog; a hold of 3000
                // ms or more unlocks the level and opens it instead.
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            Globales.last_touch = (new Date()).getTime();
                        }
                        else if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            if((new Date()).getTime() - Globales.last_touch >= 3000) {

                                // The tag set on this row further down holds the level id, and
                                // id-1 is used as the list index, so this relies on ids matching
                                // list positions counted from 1.
                                int id = Integer.parseInt(v.getTag().toString());
                                Globales.nivelesNuevos.get(id-1).hack = true;
                                SharedPreferences.Editor editor = Globales.sharedPref.edit();
                                // Saved under the same key the unlock check reads, so the level
                                // stays open on later builds of this list.
                                editor.putInt("modopalabras_NIVEL_" + id + "_HACK", 1);
                                editor.commit();
                                editor.apply();

                                Globales.monedas += 20;
                                LogrosHelper.guardar_shared("monedas", Globales.monedas);

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.addToBackStack(null);
                                // addToBackStack lets back return to this list;
                                // commitAllowingStateLoss lets the commit go through even after
                                // the activity's state has been saved.
                                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(13, id, 1));
                                fragmentTransaction.commitAllowingStateLoss();


                            }else {

                                AudioPlayer.PlayPreloadedSound(R.raw.error, getActivity());

                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setNegativeButton(getString(R.string.entendido), null);
                                alertDialog.setMessage(getString(R.string.debes_superar_nivel));
                                alertDialog.setTitle(getString(R.string.app_name));
                                alertDialog.show();

                            }
                        }
                        return true;
                    }
                });

            }
            else {
                layout = (LinearLayout)inflater.inflate(R.layout.layout_select_level_on, null);

                ImageView star1 = (ImageView)layout.findViewById(R.id.star1);
                ImageView star2 = (ImageView)layout.findViewById(R.id.star2);
                ImageView star3 = (ImageView)layout.findViewById(R.id.star3);
                ImageView star4 = (ImageView)layout.findViewById(R.id.star4);
                ImageView star5 = (ImageView)layout.findViewById(R.id.star5);

                // Same rounded-down percentage as for the previous level; there is one star per
                // full 20 percent, so 77 gives 3 stars and only 100 gives 5.
                int porcentaje = (int)Math.ceil((descifradas*100)/Math.max(1,Globales.nivelesNuevos.get(i).subnivels.size()));
                int estrellas = (int)Math.floor(porcentaje/20);

                subtitulo = getString(R.string.porcentaje_respondid).replace("[porcentaje]",porcentaje+"");

                // Stars are only ever switched on here; the ones beyond the count keep whatever
                // image the inflated layout gives them.
                if(estrellas>=1)star1.setImageResource(R.drawable.star_on);
                if(estrellas>=2)star2.setImageResource(R.drawable.star_on);
                if(estrellas>=3)star3.setImageResource(R.drawable.star_on);
                if(estrellas>=4)star4.setImageResource(R.drawable.star_on);
                if(estrellas>=5)star5.setImageResource(R.drawable.star_on);


                LinearLayout clickeableGoLevel = (LinearLayout)layout.findViewById(R.id.clickeableGoLevel);
                clickeableGoLevel.setTag(Globales.nivelesNuevos.get(i).id);

                // Copied to a final local so the click listener can capture it.
                final int nivid = Globales.nivelesNuevos.get(i).id;

                clickeableGoLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(13,nivid,1));
                        fragmentTransaction.commitAllowingStateLoss();

                    }
                });
            }

            TextView textView = (TextView)layout.findViewById(R.id.titulo);
            textView.setText(titulo);

            TextView textViewSub = (TextView)layout.findViewById(R.id.subtitulo);
            textViewSub.setText(subtitulo);

            // The locked-row touch listener reads this tag back as the level id.
            layout.setTag(Globales.nivelesNuevos.get(i).id);

            // Rows are appended in list order, so the display order follows
            // Globales.nivelesNuevos.
            level_selector_container.addView(layout, layoutParams);

        }

        return v;
    }
}
