/*
 * Runs a two-player quiz on one screen. onCreateView binds both players' views, loads questions
 * from several raw JSON resources into a shared pool, and starts a match with playGame. Each match
 * shuffles the pool and proxima_pregunta shows the same question to both sides. In
 * responder_pregunta the first correct tap scores a point, locks input through puede_responder and
 * schedules the next question one second later. After max_preguntas questions the duel panels are
 * hidden and result panels show who won, with rematch and exit buttons. All game state and view
 * references are static, so every instance shares them and each onCreateView rebinds them.
 */
package world.country.flags;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuelosFragment extends Fragment {

    /**
     * Pool of parsed questions. onCreateView refills it, and playGame reshuffles it in place.
     * The first max_preguntas entries after a shuffle make up one match.
     */
    public static ArrayList<Preguntas> preguntasJuego = new ArrayList<Preguntas>();

    /**
     * These static view references point into the most recently inflated layout, since
     * onCreateView reassigns them each time.
     */
    public static TextView txtAciertosJugador1, txtAciertosJugador2;
    public static TextView txtPreguntaJugador1, txtPreguntaJugador2;
    /**
     * One-based count of questions shown so far. The current question is
     * preguntasJuego.get(pregunta_actual - 1), so this must be at least 1 before
     * responder_pregunta runs. proxima_pregunta raises it to 1 before any button can be tapped.
     */
    public static int pregunta_actual;

    /**
     * Sets the match length. With 11, calls one to eleven of proxima_pregunta show pool indexes 0
     * to 10, and the twelfth call shows the results. The pool therefore needs at least this many
     * questions.
     */
    public static int max_preguntas=11;



    public static Button respuesta1_jugador1,respuesta1_jugador2;
    public static Button respuesta2_jugador1,respuesta2_jugador2;
    public static Button respuesta3_jugador1,respuesta3_jugador2;
    public static Button respuesta4_jugador1,respuesta4_jugador2;
    public static LinearLayout duelo_jugador1,duelo_jugador2,resultado_jugador1,resultado_jugador2;
    public static Button boton_salir_jugador1,boton_salir_jugador2,boton_revancha_jugador1,boton_revancha_jugador2;

    public static Dialog dialog;

    /**
     * Correct answers per player in the current match. playGame zeroes them, and
     * responder_pregunta raises them.
     */
    public static int aciertos_jugador1,aciertos_jugador2;

    public static TextView resultado_texto_jugador1,resultado_texto_jugador2;

    /**
     * Gates responder_pregunta. It is false during the one-second pause after a correct answer and
     * after the match ends. A wrong answer leaves it true, so both players can keep tapping.
     */
    public static boolean puede_responder;

    /**
     * The one-second pause before the next question, cancelled when the view goes.
     */
    private CountDownTimer pausa;

    public DuelosFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getArguments();
        Globales.donde_app = "duelos";
        final View v = inflater.inflate(R.layout.layout_fragment_duelo, container, false);

        // Any exception here, for example when the host activity is not an ActionBarActivity, is
        // printed and the view is still built.
        try{
            ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
        }catch (Exception e){
            e.printStackTrace();
        }


        respuesta1_jugador1 = (Button) v.findViewById(R.id.respuesta1_jugador1);
        // Each answer button passes the player number and its one-based slot to
        // responder_pregunta.
        respuesta1_jugador1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(1, 1);
            }
        });

        respuesta2_jugador1 = (Button) v.findViewById(R.id.respuesta2_jugador1);
        respuesta2_jugador1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(1, 2);
            }
        });

        respuesta3_jugador1 = (Button) v.findViewById(R.id.respuesta3_jugador1);
        respuesta3_jugador1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(1, 3);
            }
        });

        respuesta4_jugador1 = (Button) v.findViewById(R.id.respuesta4_jugador1);
        respuesta4_jugador1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(1, 4);
            }
        });



        // Player 2's buttons use the same slots, so both players see the same answer order.
        respuesta1_jugador2 = (Button) v.findViewById(R.id.respuesta1_jugador2);
        respuesta1_jugador2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(2,1);
            }
        });

        respuesta2_jugador2 = (Button) v.findViewById(R.id.respuesta2_jugador2);
        respuesta2_jugador2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(2,2);
            }
        });

        respuesta3_jugador2 = (Button) v.findViewById(R.id.respuesta3_jugador2);
        respuesta3_jugador2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(2,3);
            }
        });

        respuesta4_jugador2 = (Button) v.findViewById(R.id.respuesta4_jugador2);
        respuesta4_jugador2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responder_pregunta(2,4);
            }
        });


        txtAciertosJugador1 = (TextView) v.findViewById(R.id.txtAciertosJugador1);
        txtAciertosJugador2 = (TextView) v.findViewById(R.id.txtAciertosJugador2);

        txtPreguntaJugador1 = (TextView) v.findViewById(R.id.pregunta_jugador1);
        txtPreguntaJugador2 = (TextView) v.findViewById(R.id.pregunta_jugador2);

        boton_salir_jugador1 = (Button) v.findViewById(R.id.boton_salir_jugador1);
        // Puts the PlaceholderFragment in the container and adds the transaction to the back
        // stack, so Back reverses it. Player 2's exit button below does the same.
        boton_salir_jugador1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(1, 0, 0));
                fragmentTransaction.commit();
            }
        });

        boton_salir_jugador2 = (Button) v.findViewById(R.id.boton_salir_jugador2);
        boton_salir_jugador2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(1, 0, 0));
                fragmentTransaction.commit();
            }
        });

        boton_revancha_jugador1 = (Button) v.findViewById(R.id.boton_revancha_jugador1);
        // A rematch reuses the pool that is already loaded. playGame only resets the scores and
        // reshuffles the pool.
        boton_revancha_jugador1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGame();
            }
        });

        boton_revancha_jugador2 = (Button) v.findViewById(R.id.boton_revancha_jugador2);
        boton_revancha_jugador2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGame();
            }
        });

        duelo_jugador1 = (LinearLayout) v.findViewById(R.id.duelo_jugador1);
        duelo_jugador2 = (LinearLayout) v.findViewById(R.id.duelo_jugador2);

        resultado_jugador1 = (LinearLayout) v.findViewById(R.id.resultado_jugador1);
        resultado_jugador2 = (LinearLayout) v.findViewById(R.id.resultado_jugador2);

        resultado_texto_jugador1 = (TextView) v.findViewById(R.id.resultado_texto_jugador1);
        resultado_texto_jugador2 = (TextView) v.findViewById(R.id.resultado_texto_jugador2);

        // The pool is built from the raw resources nivel_<categoria>_3 of these categories. Every
        // call adds to preguntasJuego, so it is emptied first.
        preguntasJuego.clear();
        cargar_preguntas_subnivel(1, 3);
        cargar_preguntas_subnivel(2, 3);
        cargar_preguntas_subnivel(3, 3);
        cargar_preguntas_subnivel(4, 3);
        cargar_preguntas_subnivel(6, 3);
        cargar_preguntas_subnivel(7, 3);
        cargar_preguntas_subnivel(8, 3);

        // playGame touches the views bound above, so it has to run after them.
        playGame();

        return v;
    }

    /**
     * Builds the raw resource name "nivel_<categoria_id>_<juego_id>", so (4, 3) gives nivel_4_3,
     * and opens it. If no such resource exists, getIdentifier returns 0 and openRawResource throws
     * Resources.NotFoundException. Each item in the "preguntas" array supplies an id, the text "p"
     * and the answers "r", and each becomes one entry appended to preguntasJuego.
     */
    public void cargar_preguntas_subnivel(int categoria_id,int juego_id) {
        int identificador_raw = getContext().getResources().getIdentifier("nivel_" + categoria_id + "_" + juego_id, "raw", getContext().getPackageName());
        InputStream ins = getActivity().getBaseContext().getResources().openRawResource(identificador_raw);
        String jsonIStream = JsonHelper.convertStreamToString(ins);
        try {
            JSONObject jsonObject = new JSONObject(jsonIStream);
            JSONArray preguntas = jsonObject.getJSONArray("preguntas");

            for ( int  i = 0; i < preguntas.length() ; i++) {
                JSONObject item = (JSONObject) preguntas.get(i);
                int id = item.getInt("id");
                String pregunta = item.getString("p");
                JSONArray respuestas = item.getJSONArray("r");

                // The first answer in the JSON is the correct one
                String respuesta_correcta = "";
                ArrayList<String> resps = new ArrayList<String>();
                // The loop copies every answer as text and records the one at index 0.
                for (int j =0;j<respuestas.length();j++){
                    String resp = respuestas.get(j).toString();
                    if (j==0){
                        respuesta_correcta=resp;
                    }
                    resps.add(resp);
                }

                // The correct text is saved before the shuffle, and responder_pregunta compares by
                // text. That means answer order doesn't matter, but an answer with the same text
                // as the correct one would also count.
                long seed = System.nanoTime();
                Collections.shuffle(resps, new Random(seed));


                // Each question built here keeps its answers in the shuffled order, and
                // proxima_pregunta shows them in that order.
                Preguntas preguntaObj = new Preguntas(id, pregunta, resps, respuesta_correcta, 0, 0, "", "", "");

                preguntasJuego.add(preguntaObj);
            }
        }catch(JSONException e){}
    }


    /**
     * Starts or restarts a match. It zeroes the scores and the question counter, shows the duel
     * panels and hides the results. It then reshuffles the whole pool, so the first max_preguntas
     * entries form a new set, and shows the first one.
     */
    public void playGame(){

        aciertos_jugador1=0;
        aciertos_jugador2=0;
        pregunta_actual=0;
        puede_responder=true;

        duelo_jugador1.setVisibility(View.VISIBLE);
        duelo_jugador2.setVisibility(View.VISIBLE);

        resultado_jugador1.setVisibility(View.GONE);
        resultado_jugador2.setVisibility(View.GONE);

        long seed = System.nanoTime();
        Collections.shuffle(preguntasJuego, new Random(seed));
        proxima_pregunta();
    }


    /**
     * Clears the answer highlights for both players. It then either advances to the next pool
     * entry and shows it on both sides, or ends the match once max_preguntas questions have been
     * shown. It runs from playGame and from the pause timer after a correct answer.
     */
    public void proxima_pregunta(){



        // Unlocks input for the new question. On the results branch below it is locked again.
        puede_responder=true;

        respuesta1_jugador1.setBackgroundResource(R.drawable.fondo_respuesta);
        respuesta2_jugador1.setBackgroundResource(R.drawable.fondo_respuesta);
        respuesta3_jugador1.setBackgroundResource(R.drawable.fondo_respuesta);
        respuesta4_jugador1.setBackgroundResource(R.drawable.fondo_respuesta);

        respuesta1_jugador2.setBackgroundResource(R.drawable.fondo_respuesta);
        respuesta2_jugador2.setBackgroundResource(R.drawable.fondo_respuesta);
        respuesta3_jugador2.setBackgroundResource(R.drawable.fondo_respuesta);
        respuesta4_jugador2.setBackgroundResource(R.drawable.fondo_respuesta);

        // Both sides read answers 0 to 3, so every question needs at least four answers, or get
        // throws IndexOutOfBoundsException.
        if (pregunta_actual<max_preguntas){
            pregunta_actual++;
            txtPreguntaJugador1.setText(preguntasJuego.get(pregunta_actual-1).pregunta);
            txtPreguntaJugador2.setText(preguntasJuego.get(pregunta_actual - 1).pregunta);


            // Refreshes the score text, which also shows the zeroed scores at the start of a
            // match.
            txtAciertosJugador1.setText("" + aciertos_jugador1);
            txtAciertosJugador2.setText("" + aciertos_jugador2);

            respuesta1_jugador1.setText(preguntasJuego.get(pregunta_actual - 1).respuestas.get(0).toString());
            respuesta2_jugador1.setText(preguntasJuego.get(pregunta_actual - 1).respuestas.get(1).toString());
            respuesta3_jugador1.setText(preguntasJuego.get(pregunta_actual - 1).respuestas.get(2).toString());
            respuesta4_jugador1.setText(preguntasJuego.get(pregunta_actual - 1).respuestas.get(3).toString());

            respuesta1_jugador2.setText(preguntasJuego.get(pregunta_actual-1).respuestas.get(0).toString());
            respuesta2_jugador2.setText(preguntasJuego.get(pregunta_actual-1).respuestas.get(1).toString());
            respuesta3_jugador2.setText(preguntasJuego.get(pregunta_actual-1).respuestas.get(2).toString());
            respuesta4_jugador2.setText(preguntasJuego.get(pregunta_actual-1).respuestas.get(3).toString());

        }else{
            puede_responder=false;

            // Only a strictly higher score wins for player 1. At 6–5 player 1 gets ganaste, but a
            // 5–5 tie falls to the else branch and player 2 gets ganaste. The winner's text is
            // black and the loser's is white.
            if (aciertos_jugador1>aciertos_jugador2){
                resultado_texto_jugador1.setText(getString(R.string.ganaste));
                resultado_texto_jugador2.setText(getString(R.string.perdiste));
                resultado_texto_jugador1.setTextColor(Color.rgb(0, 0, 0));
                resultado_texto_jugador2.setTextColor(Color.rgb(255, 255, 255));
            }else{
                resultado_texto_jugador2.setText(getString(R.string.ganaste));
                resultado_texto_jugador1.setText(getString(R.string.perdiste));
                resultado_texto_jugador2.setTextColor(Color.rgb(0, 0, 0));
                resultado_texto_jugador1.setTextColor(Color.rgb(255, 255, 255));
            }

            // Swaps the duel panels for the result panels. The rematch and exit buttons bound in
            // onCreateView live there.
            duelo_jugador1.setVisibility(View.GONE);
            duelo_jugador2.setVisibility(View.GONE);

            resultado_jugador1.setVisibility(View.VISIBLE);
            resultado_jugador2.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Shrinks player 2's score text from 1.5x to normal size over 1500 ms. A repeat count of 2
     * plays it three times, 4500 ms in all, which outlasts the one-second pause before the next
     * question. The X and Y animators are started separately but share duration and repeats, so
     * they stay in step.
     */
    public void animar_jugador_2(){
        AnimatorSet growIn = new AnimatorSet();
        long tiempo_animacion=1500;

        ObjectAnimator scaleX_grow = ObjectAnimator.ofFloat(txtAciertosJugador2, "scaleX", 1.5f, 1f);
        scaleX_grow.setDuration(tiempo_animacion);
        scaleX_grow.setRepeatCount(2);

        ObjectAnimator scaleY_grow = ObjectAnimator.ofFloat(txtAciertosJugador2, "scaleY", 1.5f, 1f);
        scaleY_grow.setDuration(tiempo_animacion);
        scaleY_grow.setRepeatCount(2);

        scaleX_grow.start();
        scaleY_grow.start();
    }

    /**
     * Same pulse as animar_jugador_2, applied to player 1's score text.
     */
    public void animar_jugador_1(){
        AnimatorSet growIn = new AnimatorSet();
        long tiempo_animacion=1500;

        ObjectAnimator scaleX_grow = ObjectAnimator.ofFloat(txtAciertosJugador1, "scaleX", 1.5f, 1f);
        scaleX_grow.setDuration(tiempo_animacion);
        scaleX_grow.setRepeatCount(2);

        ObjectAnimator scaleY_grow = ObjectAnimator.ofFloat(txtAciertosJugador1, "scaleY", 1.5f, 1f);
        scaleY_grow.setDuration(tiempo_animacion);
        scaleY_grow.setRepeatCount(2);

        scaleX_grow.start();
        scaleY_grow.start();
    }

    /**
     * Handles a tap from player 1 or 2 on answer slot 1 to 4. The text in that slot is compared
     * with the stored correct text. A wrong answer changes nothing. A correct one scores for that
     * player, pulses their score, locks input and schedules the next question.
     */
    public void responder_pregunta(final int jugador,int respuesta){

        if (puede_responder==true){
        Preguntas pregunta = preguntasJuego.get(pregunta_actual-1);
        final boolean respuesta_correcta = pregunta.respuestas.get(respuesta-1).toString().equals(pregunta.respuesta_correcta);

            System.out.println("RESP: "+jugador+":"+respuesta);
        if (respuesta_correcta==true){

            if (jugador==1) {
                aciertos_jugador1++;
                txtAciertosJugador1.setText("" + aciertos_jugador1);
                animar_jugador_1();
            }else{
                aciertos_jugador2++;
                txtAciertosJugador2.setText("" + aciertos_jugador2);
                animar_jugador_2();
            }

            // Locking before the timer starts means any tap from either player during the pause is
            // ignored. Only the first correct tap on each question scores.
            puede_responder=false;

            // CountDownTimer(1000, 1000) calls onFinish after about one second. It is kept in
            // pausa so onDestroyView can cancel it and stop proxima_pregunta from running after
            // the view is gone.
            pausa = new CountDownTimer(1000,1000){
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    proxima_pregunta();
                }
            }.start();

        }

        }

    }

    /**
     * Cancels any pending pause when the view is destroyed. pausa stays null until the first
     * correct answer, hence the check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pausa != null) {
            pausa.cancel();
        }
    }

}
