/*
 * Builds the scrolling list of level cards for the standard level list. For each entry of
 * Globales.niveles it counts subnivels whose stored state is 3, then decides from the previous
 * level's solved share and several stored or global flags whether the card is locked. It inflates
 * either a locked card or an unlocked card that shows a percentage and up to five stars. Unlocked
 * cards open MainActivity.PlaceholderFragment with arguments (2, level id, 0). Locked cards and
 * the list container react to press duration, measured through the shared Globales.last_touch.
 * Progress and flags are read and written through LogrosHelper and Globales.sharedPref.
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

/**
 * Fragmento selector de nivel
 *
 */
public class LevelSelectorFragment extends Fragment {

    /**
     * Crea la vista
     *
     * @param inflater Objeto Inflater
     * @param container Grupo de la vista anterior
     * @param savedInstanceState Instancia anterior
     * @return Vista creada
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        ((MainActivity) getActivity()).getSupportActionBar().show();
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name));
        System.out.println("CARGA: ===> " + System.currentTimeMillis());
        View v = inflater.inflate(R.layout.layout_level_selector, container, false);

        LinearLayout level_selector_container = v.findViewById(R.id.level_selector_container);
        // Stores the press time on ACTION_DOWN and measures the hold on ACTION_UP. Returning true
        // consumes every event, so the view keeps receiving the gesture after ACTION_DOWN.
        level_selector_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Globales.last_touch = (new Date()).getTime();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A hold of 3000 ms or more, for example down at t and up at t+3200, turns on
                    // MODO_NORMAL_HACK for this session and persists it under "MODO_NORMAL_HACK".
                    // Shorter holds do nothing.
                    if (((new Date()).getTime() - Globales.last_touch) >= 3000L) {

                        Globales.MODO_NORMAL_HACK = true;
                        SharedPreferences.Editor editor = Globales.sharedPref.edit();
                        editor.putInt("MODO_NORMAL_HACK", 1);
                        editor.commit();
                        editor.apply();

                        // Coins are added in memory and the new total is saved, so every
                        // qualifying hold adds 1000 more.
                        Globales.monedas += 1000;
                        LogrosHelper.guardar_shared("monedas", Globales.monedas);

                    }
                }

                return true;
            }
        });

        // Definir los parámetros de diseño de LinearLayout
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // This one params object is passed to every addView call in the loop below.
        layoutParams.setMargins(5,5,5,20); // Set margins (left, top, right, bottom)


        //NIVELES
        Globales.donde_app = "niveles";
        Globales.n_id = 0;
        Globales.s_id = 0;



        // Card order follows Globales.niveles. Position i maps to stored level number i+1, and
        // subnivel j maps to j+1, so i=0, j=2 reads "estado_nivel_1_3".
        for(int i=0; i<Globales.niveles.size(); i++) {
            int descifradas = 0;
            for(int j=0; j<Globales.niveles.get(i).subnivels.size(); j++) {
                int estado = LogrosHelper.get_shared_int("estado_nivel_" + (i+1) + "_" + (j+1));
                // Only state 3 counts as solved for the unlock test, the percentage and the stars.
                if(estado==3) {
                    descifradas++;
                }
            }

            int descifradas_na = 0;
            // The first level has no predecessor, so descifradas_na and porcentaje_na stay 0 and
            // the i==0 test below unlocks it.
            if(i>0) {
                for (int j = 0; j < Globales.niveles.get(i - 1).subnivels.size(); j++) {
                    // The previous level's 1-based number equals the current 0-based index i.
                    int estado_na = LogrosHelper.get_shared_int("estado_nivel_" + (i) + "_" + (j + 1));
                    if (estado_na == 3) {
                        descifradas_na++;
                    }
                }
            }

            int porcentaje_na = 0;
            if(i>0) {
                // The integer division runs before Math.ceil, so the value is already truncated.
                // For example, 2 of 3 solved gives 200 / 3 = 66. Math.max(1, …) keeps a previous
                // level with zero subnivels at 0 percent.
                porcentaje_na = (int) Math.ceil(descifradas_na * 100 / Math.max(1, Globales.niveles.get(i-1).subnivels.size()));
            }

            System.out.println("NIVEL DESBLO: "+Globales.niveles.get(i).titulo+" => "+porcentaje_na+"("+descifradas_na+")");

            String titulo = Globales.niveles.get(i).titulo;
            String subtitulo = Globales.niveles.get(i).subtitulo;

            //comprobar si el nivel está bloqueado o desbloqueado
            boolean nivel_enabled = false;

            // Each of the checks below can only set nivel_enabled to true and none clears it, so
            // their order does not change the result.
            if(Globales.MODO_NORMAL_HACK==true) {
                nivel_enabled = true;
                System.out.println("MODO HACK");
            }

            // Reaching 70 percent on the previous level unlocks this one. For example, 7 of 10
            // gives 70 and passes, while 2 of 3 gives 66 and fails.
            if(porcentaje_na>=70 || (i==0)) {
                nivel_enabled = true;
            }

            boolean modo_desbloqueado = false;
            // This depends only on the current game mode and that mode's global flag, so it has
            // the same value for every card in the loop.
            if((Globales.MODO_JUEGO== TypeModoJuego.MODO_NORMAL && Globales.MODO_NORMAL_HACK==true) ||
                    (Globales.MODO_JUEGO==TypeModoJuego.MODO_RELAJADO && Globales.MODO_RELAJADO_HACK==true) ||
                    (Globales.MODO_JUEGO==TypeModoJuego.MODO_APRENDIZAJE && Globales.MODO_APRENDIZAJE_HACK==true)) {
                modo_desbloqueado = true;
            }

            // A stored 1 under "nivel_desbloqueado_<n>" unlocks the card whatever the progress.
            int estado_ant = LogrosHelper.get_shared_int("nivel_desbloqueado_"+(i+1));
            if(estado_ant==1) {
                nivel_enabled = true;
            }

            // This key is written by the long press on a locked card below, so that unlock lasts
            // across later builds of the list.
            int hack_desblo = LogrosHelper.get_shared_int("NIVEL_"+(i+1)+"_HACK");
            if(hack_desblo==1) {
                nivel_enabled = true;
                System.out.println("NIVEL DESBLOQUEADO:Y "+(i+1));
            }


            LinearLayout layout = null;
            int codigo_id = R.layout.layout_select_level_on;
            // A card is locked only when no unlock source applies and it is not the first. The
            // level object's in-memory hack flag also keeps it open.
            if(nivel_enabled==false && i!=0 && modo_desbloqueado==false && Globales.niveles.get(i).hack==false) {
                layout = (LinearLayout)inflater.inflate(R.layout.layout_select_level_off, null);
                // Locked cards show the requirement text in place of the level's own subtitle.
                subtitulo = getString(R.string.necesitas_80);

                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Globales.last_touch = (new Date()).getTime();
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // Una pulsación larga desbloquea el nivel
                            if (((new Date()).getTime() - Globales.last_touch) >= 3000L) {

                                // The tag is the level id set on the card after this block. id-1
                                // indexes Globales.niveles, so the tag is treated as the 1-based
                                // list position.
                                int id = Integer.parseInt(view.getTag().toString());
                                Globales.niveles.get(id-1).hack = true;

                                SharedPreferences.Editor editor = Globales.sharedPref.edit();
                                editor.putInt("NIVEL_"+id+"_HACK", 1);
                                editor.commit();
                                editor.apply();

                                // Each unlocking hold adds 20 coins and saves the total.
                                Globales.monedas += 20;
                                LogrosHelper.guardar_shared("monedas", Globales.monedas);


                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Adding to the back stack lets Back return to this list.
                                // commitAllowingStateLoss commits even after the activity state is
                                // saved, and the change may then be lost if that state is
                                // restored.
                                fragmentTransaction.addToBackStack(null);

                                // These are the same arguments an unlocked card passes, so the
                                // hold opens the level directly.
                                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(2, id, 0));

                                fragmentTransaction.commitAllowingStateLoss();


                            } else {
                                // A press shorter than 3000 ms plays the error sound and shows a
                                // dialog that only offers dismissal.
                                AudioPlayer.PlayPreloadedSound(R.raw.error, getActivity());

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setNegativeButton(getString(R.string.entendido), null);
                                alertDialog.setMessage(getString(R.string.debes_superar_nivel));
                                alertDialog.setTitle(getString(R.string.app_name));
                                alertDialog.show();
                            }
                        }

                        return true;
                    }
                });

            } else {
                // codigo_id is always the unlocked layout in this branch.
                layout = (LinearLayout)inflater.inflate(codigo_id, null);

                ImageView star1 = layout.findViewById(R.id.star1);
                ImageView star2 = layout.findViewById(R.id.star2);
                ImageView star3 = layout.findViewById(R.id.star3);
                ImageView star4 = layout.findViewById(R.id.star4);
                ImageView star5 = layout.findViewById(R.id.star5);

                // Integer division truncates before Math.ceil, so 5 of 8 gives 500 / 8 = 62. A
                // level with zero subnivels shows 0 through Math.max(1, …).
                int porcentaje = (int) Math.ceil(descifradas * 100 / Math.max(1,Globales.niveles.get(i).subnivels.size()));
                // There is one star per full 20 percent: 62 gives 3, 100 gives 5 and 19 gives 0.
                int estrellas = (int) Math.floor(porcentaje / 20);

                // The "[porcentaje]" placeholder in the string resource is replaced with the
                // number.
                subtitulo = getString(R.string.porcentaje_respondid).replace("[porcentaje]", porcentaje + "");

                // Stars beyond the count keep whatever drawable the layout defines.
                if (estrellas >= 1)
                    star1.setImageResource(R.drawable.star_on);
                if (estrellas >= 2)
                    star2.setImageResource(R.drawable.star_on);
                if (estrellas >= 3)
                    star3.setImageResource(R.drawable.star_on);
                if (estrellas >= 4)
                    star4.setImageResource(R.drawable.star_on);
                if (estrellas >= 5)
                    star5.setImageResource(R.drawable.star_on);

                LinearLayout clickeableGoLevel = layout.findViewById(R.id.clickeableGoLevel);
                clickeableGoLevel.setTag(Globales.niveles.get(i).id);

                // The listener navigates with this captured level id.
                final int nivid = Globales.niveles.get(i).id;
                clickeableGoLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = Integer.parseInt(v.getTag().toString());

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.addToBackStack(null);

                        fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(2, nivid, 0));

                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }

            TextView txtTitulo = (TextView) layout.findViewById(R.id.titulo);
            txtTitulo.setText(titulo);

            TextView txtSubtitulo = (TextView) layout.findViewById(R.id.subtitulo);
            txtSubtitulo.setText(subtitulo);

            // This tag is the value the locked card's long-press handler parses back into a level
            // id.
            layout.setTag(Globales.niveles.get(i).id);


            // Añadir el LinearLayout al contenedor con los parámetros especificados
            level_selector_container.addView(layout, layoutParams);




        }



        // Every card is already attached inside v, so the returned view holds the full list.
        return v;
    }
}
