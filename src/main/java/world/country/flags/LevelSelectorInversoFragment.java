/*
 * Builds the level cards for the second level list, which comes from Globales.nivelesNuevos and
 * uses stored keys prefixed with "modoinverso_". For each entry it counts subnivels whose stored
 * state is 3, and decides from the previous level's solved share, stored flags and mode flags
 * whether the card is locked. It inflates either a locked card or an unlocked card that shows a
 * percentage and up to five stars. Unlocked cards open MainActivity.PlaceholderFragment with
 * arguments (8, level id, 1). Locked cards and the list container react to press duration through
 * the shared Globales.last_touch.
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
public class LevelSelectorInversoFragment extends Fragment {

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
        // keeps the gesture coming to this view.
        level_selector_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Globales.last_touch = (new Date()).getTime();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A hold of 3000 ms or more sets the global MODO_NORMAL_HACK for this session,
                    // the same in-memory flag the other list reads, but persists it under the
                    // prefixed key "modoinverso_MODO_NORMAL_HACK".
                    if (((new Date()).getTime() - Globales.last_touch) >= 3000L) {

                        Globales.MODO_NORMAL_HACK = true;
                        SharedPreferences.Editor editor = Globales.sharedPref.edit();
                        editor.putInt("modoinverso_MODO_NORMAL_HACK", 1);
                        editor.commit();
                        editor.apply();

                        // Each qualifying hold adds 1000 coins and saves the new total.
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
        // One params object is reused for every card added in the loop.
        layoutParams.setMargins(5,5,5,20); // Set margins (left, top, right, bottom)


        //NIVELES
        Globales.donde_app = "nivelesinverso";
        Globales.n_id = 0;
        Globales.s_id = 0;



        // Card order follows Globales.nivelesNuevos. Position i maps to level number i+1 in the
        // keys, so i=1, j=0 reads "modoinverso_estado_nivel_2_1".
        for(int i=0; i<Globales.nivelesNuevos.size(); i++) {
            int descifradas = 0;
            for(int j=0; j<Globales.nivelesNuevos.get(i).subnivels.size(); j++) {
                int estado = LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + (i+1) + "_" + (j+1));
                // Only state 3 counts as solved.
                if(estado==3) {
                    descifradas++;
                }
            }

            int descifradas_na = 0;
            // Level 0 has no predecessor, so its share stays 0 and the i==0 test unlocks it.
            if(i>0) {
                for (int j = 0; j < Globales.nivelesNuevos.get(i - 1).subnivels.size(); j++) {
                    // The previous level's 1-based number equals the current index i.
                    int estado_na = LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + (i) + "_" + (j + 1));
                    if (estado_na == 3) {
                        descifradas_na++;
                    }
                }
            }

            int porcentaje_na = 0;
            if(i>0) {
                // Truncated by integer division before Math.ceil. For example, 7 of 10 gives 70
                // and 2 of 3 gives 66. Math.max(1, …) keeps a previous level with zero subnivels
                // at 0 percent.
                porcentaje_na = (int) Math.ceil(descifradas_na * 100 / Math.max(1, Globales.nivelesNuevos.get(i-1).subnivels.size()));
            }

            System.out.println("NIVEL DESBLO: "+Globales.nivelesNuevos.get(i).titulo+" => "+porcentaje_na+"("+descifradas_na+")");

            String titulo = Globales.nivelesNuevos.get(i).titulo;
            String subtitulo = Globales.nivelesNuevos.get(i).subtitulo;

            //comprobar si el nivel está bloqueado o desbloqueado
            boolean nivel_enabled = false;

            // The checks below only ever set nivel_enabled to true, so their order does not
            // matter.
            if(Globales.MODO_NORMAL_HACK==true) {
                nivel_enabled = true;
            }

            // 70 percent on the previous level unlocks this one. For example, 3 of 4 gives 75 and
            // passes.
            if(porcentaje_na>=70 || (i==0)) {
                nivel_enabled = true;
            }

            // This depends only on the game mode and its global flag, so every card gets the same
            // value.
            boolean modo_desbloqueado = false;
            if((Globales.MODO_JUEGO== TypeModoJuego.MODO_NORMAL && Globales.MODO_NORMAL_HACK==true) ||
                    (Globales.MODO_JUEGO==TypeModoJuego.MODO_RELAJADO && Globales.MODO_RELAJADO_HACK==true) ||
                    (Globales.MODO_JUEGO==TypeModoJuego.MODO_APRENDIZAJE && Globales.MODO_APRENDIZAJE_HACK==true)) {
                modo_desbloqueado = true;
            }

            // A stored 1 under the prefixed "nivel_desbloqueado_<n>" key unlocks the card whatever
            // the progress.
            int estado_ant = LogrosHelper.get_shared_int("modoinverso_nivel_desbloqueado_"+(i+1));
            if(estado_ant==1) {
                nivel_enabled = true;
            }

            // Read directly with a default of 0, so a missing key leaves the card locked by this
            // test. The long press below writes this key.
            int hack_desblo = Globales.sharedPref.getInt("modoinverso_NIVEL_"+(i+1)+"_HACK", 0);
            if(hack_desblo==1) {
                nivel_enabled = true;
                System.out.println("NIVEL DESBLOQUEADO:Y "+(i+1));
            }


            LinearLayout layout = null;
            int codigo_id = R.layout.layout_select_level_on;
            // A card is locked only when no unlock source applies, it is not the first, and its
            // hackinverso field is false.
            if(nivel_enabled==false && i!=0 && modo_desbloqueado==false && Globales.nivelesNuevos.get(i).hackinverso==false) {
                layout = (LinearLayout)inflater.inflate(R.layout.layout_select_level_off, null);
                // Locked cards show the requirement text in place of the subtitle.
                subtitulo = getString(R.string.necesitas_80);

                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Globales.last_touch = (new Date()).getTime();
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // Una pulsación larga desbloquea el nivel
                            if (((new Date()).getTime() - Globales.last_touch) >= 3000L) {

                                // The tag is the level id set after this block. id-1 indexes
                                // Globales.nivelesNuevos, so the tag is treated as the 1-based
                                // position.
                                int id = Integer.parseInt(view.getTag().toString());
                                Globales.nivelesNuevos.get(id-1).hack = true;

                                SharedPreferences.Editor editor = Globales.sharedPref.edit();
                                // Persisting under the prefixed key keeps this unlock separate
                                // from the standard list's "NIVEL_<id>_HACK".
                                editor.putInt("modoinverso_NIVEL_"+id+"_HACK", 1);
                                editor.commit();
                                editor.apply();

                                // Each unlocking hold adds 20 coins and saves the total.
                                Globales.monedas += 20;
                                LogrosHelper.guardar_shared("monedas", Globales.monedas);


                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Back returns to this list. commitAllowingStateLoss still commits
                                // after state is saved, and the change may then be lost on
                                // restore.
                                fragmentTransaction.addToBackStack(null);

                                // These are the same arguments an unlocked card uses, so the hold
                                // opens the level at once.
                                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(8, id, 1));

                                fragmentTransaction.commitAllowingStateLoss();


                            } else {
                                // A press under 3000 ms plays the error sound and shows a
                                // dismiss-only dialog.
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

                // Integer division truncates before Math.ceil, so 2 of 3 gives 66. Math.max(1, …)
                // shows 0 for a level with no subnivels.
                int porcentaje = (int) Math.ceil(descifradas * 100 / Math.max(1,Globales.nivelesNuevos.get(i).subnivels.size()));
                // There is one star per full 20 percent: 66 gives 3 and 40 gives 2.
                int estrellas = (int) Math.floor(porcentaje / 20);

                // The "[porcentaje]" placeholder is replaced with the number.
                subtitulo = getString(R.string.porcentaje_respondid).replace("[porcentaje]", porcentaje + "");

                // Stars beyond the count keep the layout's default drawable.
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
                clickeableGoLevel.setTag(Globales.nivelesNuevos.get(i).id);

                // The click listener navigates with this captured id.
                final int nivid = Globales.nivelesNuevos.get(i).id;
                clickeableGoLevel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.addToBackStack(null);

                        fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(8, nivid, 1));

                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }

            TextView txtTitulo = (TextView) layout.findViewById(R.id.titulo);
            txtTitulo.setText(titulo);

            TextView txtSubtitulo = (TextView) layout.findViewById(R.id.subtitulo);
            txtSubtitulo.setText(subtitulo);

            // The long-press handler on a locked card parses this tag as the level id.
            layout.setTag(Globales.nivelesNuevos.get(i).id);


            // Añadir el LinearLayout al contenedor con los parámetros especificados
            level_selector_container.addView(layout, layoutParams);




        }



        // All cards are already attached inside v.
        return v;
    }
}
