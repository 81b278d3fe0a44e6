/*
 * Runs one round of a word puzzle: for the 1-based level nivel_id and its subnivel subnivel_id, it
 * shows an image or a text clue, a board with one slot per letter of the subnivel's titulo, and up
 * to two rows of letter keys. Taps move letters between keys and slots. Every handler reads and
 * edits the same shared state: letrasLayouts (slots, whose tag is the placed letter and whose
 * content description "f" means locked) and elegiblesLayouts (keys, whose tag is the letter and
 * which are INVISIBLE while in use). Each placement calls comprobar_palabra_correcta. On a full,
 * correct board it stores state 3 under "estado_nivel_<nivel>_<subnivel>", pays coins and opens a
 * chain of dialogs ending in another unsolved subnivel, an unlock notice, a level-complete or a
 * game-finished screen. Two paid jokers spend Globales.monedas, and every question is loaded
 * through LoadBanderaGame, which rebuilds the board from scratch.
 */
package world.country.flags;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is built once per onCreateView, while everything tied to one question is rebuilt by
 * LoadBanderaGame or FillLetters. The dialog methods share the single dialog field, so each one
 * dismisses whichever dialog was open before it.
 */
public class LevelPlayGameFragment extends Fragment {

    private LinearLayout container_resultado,share,containerjuego,container_general;
    private Button btnLogrosRestantes,btnAddLetter,btnRemLetter,btnProximoNivel,btnFlechaLeft,btnFlechaRight;
    private TextView txtResultado,txtEstado;
    private TextView textoPregunta;
    private TextView desbloqueo;
    private LinearLayout layouttexto;
    private ImageView imgPregunta;
    /**
     * Loaded from string-array resources in onCreateView. get_frase_aliento and
     * get_frase_aduladora each return one random entry, and the success dialog shows one from
     * frases_aduladoras.
     */
    private String[] frases_aliento,frases_aduladoras;
    /**
     * Raw sound resource ids, refilled with four entries in onCreateView. play_sound_ok plays one
     * of them at random when sound is on.
     */
    private ArrayList<Integer> sonidos_ok = new ArrayList<>();
    /**
     * 1-based: the level is Globales.niveles.get(nivel_id - 1), and niveles.get(nivel_id) is the
     * next level. Persisted keys such as "estado_nivel_..." and "NIVEL_..._HACK" use this same
     * number.
     */
    private int nivel_id;
    private boolean pub_mostrada = false;
    private boolean juego_iniciado = false;
    /**
     * The current subnivel's titulo. Slots are built from it with whitespace removed, so slot i
     * expects the i-th non-space character, uppercased.
     */
    private String palabra_elegida = "";
    private TextView continente;
    private LinearLayout container_letras_elegibles,container_tablero;
    private LinearLayout subtablero1,subtablero2,subtablero3;
    private boolean widthSeted = false;
    /**
     * Board slots in answer order. A slot's tag is "" when empty, or the uppercase letter placed
     * in it. Content description "f" marks a slot locked by a joker or by the help string, and
     * slot taps leave such slots alone.
     */
    private ArrayList<LinearLayout> letrasLayouts = new ArrayList<>();
    /**
     * Letter keys. Each tag holds its letter. A key is INVISIBLE while its letter sits in a slot
     * and VISIBLE when free, and the jokers and repetida_demas count keys by that visibility.
     */
    private ArrayList<LinearLayout> elegiblesLayouts = new ArrayList<>();
    /**
     * Pool the keys are made from: the answer's letters minus those the help string reveals,
     * padded to 16 by completar_letras_elegibles and shuffled.
     */
    private ArrayList<String> letrasElegibles = new ArrayList<>();
    /**
     * Gets a "pos<i>" entry each time slot i is locked or drawn with its correct letter. In this
     * class only log output reads it.
     */
    private ArrayList<String> posiciones_correctas = new ArrayList<>();
    private Nivel nivelJugando;
    private Dialog dialog;
    private CheckBox noMostrarMasCheck;
    /**
     * Time in ms of the last tap sound. A tap less than 200 ms later plays no tap sound, though
     * the tap's action still runs.
     */
    private long lastTap = 0L;
    /**
     * pregunta_start is set when a question loads and pregunta_end at each word check. Their
     * difference sets the score in comprobar_palabra_correcta.
     */
    private long pregunta_start,pregunta_end;
    private int subtablero1Count=0,subtablero2Count=0,subtablero3Count=0;
    private LinearLayout cle_1,cle_2;
    /**
     * True while the comodines help dialog is open, so mostrar_ayuda_comodines does not stack a
     * second copy.
     */
    private boolean modalAyudas = false;
    private TextView txtMonedas;
    private LayoutInflater inflaterPublic;
    /**
     * Points shown so far by the counting thread in mostrar_pasaste_nivel. That thread and the
     * Runnables it posts to the UI both read it.
     */
    private int counter = 0;
    /**
     * 1-based position in the level's subnivels list. The arrows may push it out of range, and
     * LoadBanderaGame and FillLetters clamp it to 1..size before use.
     */
    private int subnivel_id = 0;
    /**
     * The delayed timer that opens the comodines help dialog. It is cancelled when a joker is
     * used, when the word is solved and when the view is destroyed.
     */
    private CountDownTimer countDownTimer;
    private AnimatorSet animatorSet;
    /**
     * Score for the current question. It is recomputed at every word check and paid out as coins
     * by mostrar_pasaste_nivel.
     */
    private int total = 0;


    /**
     * Builds the screen, reads "id" and "subnivel" from the arguments, wires every button and then
     * loads the first question. All view fields are bound before LoadBanderaGame runs, because it
     * writes to the boards, the image, the arrows and the coin counter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        System.out.println("CARGA PLAY: 1 =>"+System.currentTimeMillis());

        inflaterPublic = inflater;
        // Logs a viewed-content event through Facebook app events, tagged by fb_content_id. The
        // jokers and the interstitial log the same event with other ids.
        final Bundle paramsCV = new Bundle();
        paramsCV.putString("fb_content_id", "PAIS VISTO");
        MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0, paramsCV);

        //recuperar parametros
        Bundle bundle = this.getArguments();
        nivel_id = bundle.getInt("id");
        // Bundle.getInt gives 0 for a missing key. A subnivel of 0 is raised to 1 when the board
        // is built.
        subnivel_id = bundle.getInt("subnivel");
        ((MainActivity) getActivity()).getSupportActionBar().hide();

        // The lists are made fresh here, and not only at field init. A view rebuilt for the same
        // fragment instance, as when it comes back from the back stack, then starts with no slots
        // or keys from the old view.
        sonidos_ok = new ArrayList<>();
        letrasLayouts = new ArrayList<>();
        elegiblesLayouts = new ArrayList<>();
        letrasElegibles = new ArrayList<>();
        posiciones_correctas = new ArrayList<>();
        // Starting at the current time means a tap within the first 200 ms plays no tap sound.
        lastTap = new Date().getTime();


        View v = inflater.inflate(R.layout.layout_level_playgame, container, false);


        // The icon starts from the global sound flag, which play_sound_ok also reads.
        final ImageView soundbtn = (ImageView) v.findViewById(R.id.sonido);
        if(Globales.soundOn){
            soundbtn.setImageResource(R.drawable.soundon2);
        }else{
            soundbtn.setImageResource(R.drawable.soundoff2);
        }

        soundbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the global flag and stores it under "sound": 2 for off, 1 for on.
                if(Globales.soundOn){
                    Globales.soundOn = false;
                    soundbtn.setImageResource(R.drawable.soundoff2);
                    SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("sound", 2);
                    editor.commit();
                    editor.apply();
                }else{
                    Globales.soundOn = true;
                    soundbtn.setImageResource(R.drawable.soundon2);
                    SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("sound", 1);
                    editor.commit();
                    editor.apply();
                }


            }
        });

        btnFlechaLeft = (Button) v.findViewById(R.id.flechal);
        btnFlechaRight = (Button) v.findViewById(R.id.flechar);

        // Steps to the previous subnivel. The arrow is hidden on subnivel 1, and LoadBanderaGame
        // clamps the id as well. The old drawable is cleared before the new question loads.
        btnFlechaLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dispose();
                imgPregunta.setImageDrawable(null);

                subnivel_id--;
                AudioPlayer.PlayPreloadedSound(R.raw.back,getContext());
                LoadBanderaGame();

            }
        });

        // Steps to the next subnivel. The arrow is hidden on the last one, and LoadBanderaGame
        // clamps the id to the list size.
        btnFlechaRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dispose();
                imgPregunta.setImageDrawable(null);

                subnivel_id++;
                AudioPlayer.PlayPreloadedSound(R.raw.next,getContext());
                LoadBanderaGame();

            }
        });

        // The banner loads only when no-ads has not been bought and the "noads_coins" balance is
        // 0. Both jokers subtract their cost from that balance, so a later view loads banners once
        // it has been spent down to 0.
        int coins_noads = LogrosHelper.get_shared_int("noads_coins");
        if (!Globales.NOADS_BOUGHT && coins_noads == 0) {
            AdView mAdView = (AdView) v.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
        }

        continente = (TextView) v.findViewById(R.id.continente);
        layouttexto = (LinearLayout) v.findViewById(R.id.layouttexto);
        textoPregunta = (TextView) v.findViewById(R.id.textoPregunta);

        container_tablero = (LinearLayout) v.findViewById(R.id.container_tablero);
        container_letras_elegibles = (LinearLayout) v.findViewById(R.id.container_letras_elegibles);

        txtMonedas = (TextView) v.findViewById(R.id.monedascount);
        txtMonedas.setText("" + Globales.monedas);

        subtablero1 = (LinearLayout) v.findViewById(R.id.subtablero_1);
        subtablero2 = (LinearLayout) v.findViewById(R.id.subtablero_2);
        subtablero3 = (LinearLayout) v.findViewById(R.id.subtablero_3);

        // The coin icon opens the coin purchase dialog at any time, whatever the balance.
        LinearLayout icono_moneda = (LinearLayout) v.findViewById(R.id.icono_moneda);
        icono_moneda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sin_monedas();
            }
        });

        // A timer from an earlier view of this same instance could still be pending. A new
        // instance has none here.
        if(countDownTimer!=null){countDownTimer.cancel();}

        containerjuego = (LinearLayout) v.findViewById(R.id.containerjuego);
        container_general = (LinearLayout) v.findViewById(R.id.container_general);
        share = (LinearLayout) v.findViewById(R.id.share);

        imgPregunta = (ImageView) v.findViewById(R.id.img_pregunta);
        cle_1 = (LinearLayout) v.findViewById(R.id.cle_1);
        cle_2 = (LinearLayout) v.findViewById(R.id.cle_2);


        btnLogrosRestantes = (Button) v.findViewById(R.id.btnLogrosRestantes);

        // Opens MainActivity section 5 on the back stack. commitAllowingStateLoss lets the commit
        // go through even after the activity has saved its state.
        btnLogrosRestantes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(5,0,0));
                ft.commitAllowingStateLoss();
            }
        });

        frases_aliento  = getContext().getResources().getStringArray(R.array.frases_aliento);
        frases_aduladoras  = getContext().getResources().getStringArray(R.array.frases_aduladoras);

        sonidos_ok.clear();
        sonidos_ok.add(R.raw.applause);
        sonidos_ok.add(R.raw.bravo);
        sonidos_ok.add(R.raw.yes);
        sonidos_ok.add(R.raw.yeah);

        container_resultado = (LinearLayout) v.findViewById(R.id.container_resultado);
        txtResultado = (TextView) v.findViewById(R.id.resultado);
        txtEstado = (TextView) v.findViewById(R.id.estado);
        desbloqueo = (TextView) v.findViewById(R.id.desbloqueo);

        // Records in Globales that the game screen is open, and which level and subnivel it opened
        // on.
        Globales.donde_app = "juego";
        Globales.n_id = nivel_id;
        Globales.s_id = subnivel_id;

        Nivel nivel = NivelesHelper.get_nivel_by_id(nivel_id);
        nivelJugando = nivel;

        //actualizo la barra
        try {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#333333'>" + getString(R.string.continente) + " " + Globales.niveles.get(nivel_id - 1).titulo.replace(" 1", "").replace(" 2", "") + "</font>"));
        }catch (Exception e){
            e.printStackTrace();
        }

        //******* COMODINES ********

        btnProximoNivel = (Button) v.findViewById(R.id.btnProximoLevel);
        // Add-letter joker: costs Globales.mletra_valor and locks one correct letter into a random
        // slot that does not already hold it.
        btnAddLetter = (Button) v.findViewById(R.id.btnAddLetter);
        btnAddLetter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Throttles only the tap sound: the sound plays and lastTap moves only when more
                // than 200 ms have passed since the last tap sound.
                if(new Date().getTime() - lastTap > 200L){
                    AudioPlayer.PlayPreloadedSound(R.raw.tap1,getContext());
                    lastTap = new Date().getTime();
                }

                final Bundle paramsCV = new Bundle();
                paramsCV.putString("fb_content_id", "COMODIN ADD LETTER");
                MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0, paramsCV);

                // Cancels the pending help timer so its dialog does not open during this joker.
                if(countDownTimer!=null){countDownTimer.cancel();}

                // The cost is charged before the search. It is paid back below when no letter can
                // be placed.
                if(Globales.monedas>=Globales.mletra_valor) {
                    Globales.monedas -= Globales.mletra_valor;
                    LogrosHelper.guardar_shared("monedas", Globales.monedas);
                    txtMonedas.setText("" + Globales.monedas);

                    // The no-ads balance shrinks by the same cost, floored at 0: a balance of 30
                    // and a cost of 50 leave 0.
                    int coins_noads = LogrosHelper.get_shared_int("noads_coins");
                    if (coins_noads > 0) {
                        coins_noads = Math.max(0, coins_noads - Globales.mletra_valor);
                        LogrosHelper.guardar_shared("noads_coins", coins_noads);
                    }

                    //busco una letra
                    boolean encontrada_random = false;

                    // Draws slot positions until it finds one whose letter is missing or wrong.
                    // The loop does not start when the board already spells the answer.
                    while (!encontrada_random && !is_palabra_correcta()) {

                        // nextInt(max - min + 1) + min gives 0 to size - 1, so six slots give 0 to
                        // 5.
                        int min = 0, max = letrasLayouts.size() - 1;
                        Random r = new Random();
                        int i = r.nextInt(max - min + 1) + min;
                        // The letter slot i needs. Removing whitespace lines the answer up with
                        // the slots, one slot per letter. For "Costa Rica", the stripped
                        // "CostaRica" puts R at slot 5.
                        String letra_buscar = palabra_elegida.replaceAll("\\s+","").replace("=","").substring(i, i + 1).toUpperCase();
                        System.out.println("LETRA ELEGIDA TAG: "+letrasLayouts.get(i).getTag().toString());

                        //la posicion ya tiene la letra correcta, busco otra
                        if (!letrasLayouts.get(i).getTag().toString().equals("") && letrasLayouts.get(i).getTag().toString().equals(letra_buscar)) {
                            continue;
                        }

                        // Slot i holds a wrong letter. The first hidden key with that letter is
                        // shown again and the slot is emptied to gris, so that letter is not lost.
                        if(!letrasLayouts.get(i).getTag().toString().equals("")){
                            String letra = letrasLayouts.get(i).getTag().toString();
                            for(int k=0;k<elegiblesLayouts.size();k++){
                                if (elegiblesLayouts.get(k).getTag().toString().equals(letra) && elegiblesLayouts.get(k).getVisibility() == View.INVISIBLE) {

                                    elegiblesLayouts.get(k).setVisibility(View.VISIBLE);
                                    final LinearLayout layout_fondo_letra = (LinearLayout) letrasLayouts.get(i).findViewById(R.id.layout_fondoletra);
                                    layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_gris);
                                    TextView texto = (TextView) letrasLayouts.get(i).findViewById(R.id.textoletra);
                                    texto.setText("");

                                    letrasLayouts.get(i).setTag("");
                                    break;
                                }
                            }

                            System.out.println("LETRA A BORRAR("+i+"): "+letra);
                        }

                        System.out.println("LETRA ELEGIDA: "+letra_buscar);

                        // Looks for a free key with the needed letter. The first match is hidden,
                        // so that key counts as used by the locked slot.
                        boolean reemplazo_comodin = false;
                        for (int k = 0; k < elegiblesLayouts.size(); k++) {

                            System.out.println("PAL EL: "+palabra_elegida+"=>"+elegiblesLayouts.get(k).getTag().toString());

                            if (elegiblesLayouts.get(k).getTag().toString().equals(letra_buscar) && elegiblesLayouts.get(k).getVisibility() == View.VISIBLE) {

                                //hay una igual visible
                                elegiblesLayouts.get(k).setVisibility(View.INVISIBLE);
                                // Tag, tecla_amarilla background and content description "f"
                                // together lock the slot. Slot taps skip it, and
                                // comprobar_palabra_correcta reads the letter from the tag.
                                letrasLayouts.get(i).setTag(letra_buscar);
                                final LinearLayout layout_fondo_letra = (LinearLayout) letrasLayouts.get(i).findViewById(R.id.layout_fondoletra);
                                layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_amarilla);
                                TextView texto = (TextView) letrasLayouts.get(i).findViewById(R.id.textoletra);
                                texto.setText(letra_buscar);
                                texto.setTextColor(Color.WHITE);
                                posiciones_correctas.add("pos" + i);
                                letrasLayouts.get(i).setContentDescription("f");
                                encontrada_random = true;
                                reemplazo_comodin = true;
                                AudioPlayer.PlayPreloadedSound(R.raw.magic,getContext());
                                // May complete the word and start the success flow.
                                comprobar_palabra_correcta();
                                break;

                            }

                        }

                        // No visible key holds the letter. At the first filled slot whose letter
                        // is wrong for that position, the letter is locked into slot i without
                        // using up a key. With no such slot nothing is placed, and the cost is
                        // given back.
                        if (!reemplazo_comodin) {

                            // palfinal is the answer lined up with the slots, so character k is
                            // what slot k must hold.
                            String palfinal = palabra_elegida.replaceAll("\\s+","").replace("=","");
                            for (int k = 0; k < letrasLayouts.size(); k++) {

                                if(!letrasLayouts.get(k).getTag().toString().equals("")){

                                    // Slot k holds a letter that does not belong at its place.
                                    if (!palfinal.substring(k, k + 1).equals(letrasLayouts.get(k).getTag().toString())) {

                                        if(!letrasLayouts.get(k).getTag().toString().equals("")){

                                            // The wrong slot keeps its letter and tag and only
                                            // gets the tecla_blanca background back.
                                            final LinearLayout layout_fondo_letra = (LinearLayout) letrasLayouts.get(k).findViewById(R.id.layout_fondoletra);
                                            layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_blanca);
                                            TextView texto = (TextView) letrasLayouts.get(k).findViewById(R.id.textoletra);
                                            texto.setText(letrasLayouts.get(k).getTag().toString());
                                            letrasLayouts.get(k).setTag(letrasLayouts.get(k).getTag().toString());
                                        }
                                        //muestro la amarilla
                                        letrasLayouts.get(i).setTag(letra_buscar);
                                        final LinearLayout layout_fondo_letra = (LinearLayout) letrasLayouts.get(i).findViewById(R.id.layout_fondoletra);
                                        layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_amarilla);
                                        TextView texto = (TextView) letrasLayouts.get(i).findViewById(R.id.textoletra);
                                        texto.setText(letra_buscar);
                                        texto.setTextColor(Color.WHITE);
                                        posiciones_correctas.add("pos" + i);
                                        letrasLayouts.get(i).setContentDescription("f");

                                        comprobar_palabra_correcta();
                                        // Returning here skips the refund below, since a letter
                                        // was placed.
                                        return;
                                    }
                                }


                            }
                            // There is no free key and no wrong slot, so nothing was placed and
                            // the cost is paid back.
                            AddMonedas(Globales.mletra_valor);

                        }

                        // One pass only: after a placement or a refund the loop stops instead of
                        // drawing again.
                        break;

                    }
                }else{
                    // Too few coins: the coin packs are offered instead.
                    sin_monedas();
                }

            }
        });

        btnRemLetter = (Button) v.findViewById(R.id.btnRemLetter);
        // Bomb joker: costs Globales.bomba_valor and hides one visible key whose letter the answer
        // does not need. The coins are taken only if a key is hidden.
        btnRemLetter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(new Date().getTime() - lastTap > 200L){
                    AudioPlayer.PlayPreloadedSound(R.raw.tap1,getContext());
                    lastTap = new Date().getTime();
                }

                final Bundle paramsCV = new Bundle();
                paramsCV.putString("fb_content_id", "COMODIN REMOVE LETTER");
                MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0, paramsCV);

                if(countDownTimer!=null){countDownTimer.cancel();}

                System.out.println("MONEDAS: "+Globales.monedas+"|"+Globales.bomba_valor);

                if (Globales.monedas>=Globales.bomba_valor) {

                    AudioPlayer.PlayPreloadedSound(R.raw.boom,getContext());

                    //busco una letra
                    boolean encontrada_random = false;
                    int max_intentos = 20;
                    // This makes up to 20 random draws, none without keys (a solved subnivel). An
                    // eligible key can be missed, and then the "none left" dialog is shown.
                    while (!encontrada_random && max_intentos > 0 && !elegiblesLayouts.isEmpty()) {

                        int min = 0, max = elegiblesLayouts.size() - 1;
                        Random r = new Random();
                        int i = r.nextInt(max - min + 1) + min;

                        System.out.println("PAL EL: "+palabra_elegida+"=>"+elegiblesLayouts.get(i).getTag().toString());

                        // A key may go when its letter is absent from the answer, or when
                        // repetida_demas finds more free keys with it than the answer needs.
                        // Example: answer "PERU" with free keys E, E, X and P. Either E or the X
                        // may be hidden; the P may not, since one free P matches one P in the
                        // answer.
                        if((palabra_elegida.toUpperCase().indexOf(elegiblesLayouts.get(i).getTag().toString())==-1 || repetida_demas(elegiblesLayouts.get(i).getTag().toString())) && elegiblesLayouts.get(i).getVisibility() == View.VISIBLE){

                            elegiblesLayouts.get(i).setVisibility(View.INVISIBLE);
                            encontrada_random = true;
                            break;

                        }



                        max_intentos--;

                    }

                    // Charged only after a key was hidden, with the same cut to the no-ads balance
                    // as the add-letter joker.
                    if(encontrada_random){
                        Globales.monedas -= Globales.bomba_valor;
                        LogrosHelper.guardar_shared("monedas", Globales.monedas);
                        txtMonedas.setText("" + Globales.monedas);

                        int coins_noads = LogrosHelper.get_shared_int("noads_coins");
                        if (coins_noads > 0) {
                            coins_noads = Math.max(0, coins_noads - Globales.bomba_valor);
                            LogrosHelper.guardar_shared("noads_coins", coins_noads);
                        }
                    }

                    // No removable key was found in the draws: an error sound and a notice, with
                    // no charge. This AlertDialog is not kept in the dialog field.
                    if(!encontrada_random) {

                        AudioPlayer.PlayPreloadedSound(R.raw.error,getContext());

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setNegativeButton(getString(R.string.entendido), null);
                        alertDialog.setMessage(getString(R.string.bomba_nohay));
                        alertDialog.setTitle(getString(R.string.app_name));
                        alertDialog.show();
                    }

                }else{
                    sin_monedas();
                }

            }
        });

        // Unless the player opted out, the store-page prompt opens once "paisesSuperadosCounter",
        // raised by each success dialog, reaches Globales.mostrar_modal_calificar_cada. The
        // counter then restarts at 0, and the prompt opens 500 ms later through a timer whose
        // ticks do nothing.
        if(LogrosHelper.get_shared_int("noMostrarMasCalificarnos")==0) {
            int ultimo_valor_pasados = LogrosHelper.get_shared_int("paisesSuperadosCounter");
            if (ultimo_valor_pasados >= Globales.mostrar_modal_calificar_cada) {
                LogrosHelper.guardar_shared("paisesSuperadosCounter",0);

                new CountDownTimer(500, 100) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        mostrar_calificarnos();

                    }
                }.start();
            }
        }



        final ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if(!juego_iniciado){
                }
            }
        });

        // Loads the opening question. It must follow the view binding above, since it fills the
        // boards, the image and the arrows.
        LoadBanderaGame();

        Button refrescar = (Button) v.findViewById(R.id.reload);
        // Jumps to a random unsolved subnivel of this level, or to the level-complete step when
        // none is left.
        refrescar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioPlayer.PlayPreloadedSound(R.raw.next,getContext());
                GetNextRandomSubnivel();
            }
        });

        System.out.println("CARGA PLAY: 2 =>"+System.currentTimeMillis());

        // Both arrows keep pulsing while this fragment is added.
        animarFlechaL();
        animarFlechaR();

        return v;
    }

    /**
     * Multiplies a dp value by the display density and truncates: 10 at density 2.0 gives 20.
     */
    public int pixelsFromDP(int  pixel){
        return (int)(pixel * getContext().getResources().getDisplayMetrics().density);
    }


    /**
     * Converts PX to DP
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Adds to the global balance, stores it under "monedas" and refreshes the counter. The
     * add-letter refund, the score payout and the unlock bonus all come through here.
     */
    private void AddMonedas(int cantidad) {

        Globales.monedas += cantidad;
        LogrosHelper.guardar_shared("monedas", Globales.monedas);
        txtMonedas.setText("" + Globales.monedas);


    }


    /**
     * Pulses the arrow from 1.05 to 1.0 scale over 1300 ms, three runs in all. It then restarts
     * itself from onAnimationEnd while its view is on screen.
     */
    public void animarFlechaL() {

        animatorSet = new AnimatorSet();

        final long tiempo_animacion = 1300L;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnFlechaLeft, "scaleX", 1.05f, 1.0f);
        scaleX.setDuration(tiempo_animacion);
        scaleX.setRepeatCount(2);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnFlechaLeft, "scaleY", 1.05f, 1.0f);
        scaleY.setDuration(tiempo_animacion);
        scaleY.setRepeatCount(2);
        // Only scaleY has a listener. Both animators share the same duration and repeat count, so
        // they end together and one restart covers both.
        scaleY.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only the arrow of the view on screen goes on pulsing.
                if (isAdded() && scaleY.getTarget() == btnFlechaLeft) {
                    animarFlechaL();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        scaleX.start();
        scaleY.start();

    }

    /**
     * Same pulse as the left arrow: 1.05 to 1.0 scale in 1300 ms, run three times. It then
     * restarts itself while the fragment is added and the animator still targets the current right
     * arrow.
     */
    public void animarFlechaR() {

        animatorSet = new AnimatorSet();

        final long tiempo_animacion = 1300L;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnFlechaRight, "scaleX", 1.05f, 1.0f);
        scaleX.setDuration(tiempo_animacion);
        scaleX.setRepeatCount(2);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnFlechaRight, "scaleY", 1.05f, 1.0f);
        scaleY.setDuration(tiempo_animacion);
        scaleY.setRepeatCount(2);
        scaleY.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only the arrow of the view on screen goes on pulsing.
                if (isAdded() && scaleY.getTarget() == btnFlechaRight) {
                    animarFlechaR();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        scaleX.start();
        scaleY.start();


    }

    /**
     * Builds a read-only board for a subnivel already solved. It splits parts and pads rows like
     * LoadBanderaGame, but slots get no click handlers, no keys are built and every letter is
     * drawn in its slot. LoadBanderaGame calls it when the stored state is 3.
     */
    public void FillLetters(){

        // Clamps into 1..size: with 12 subnivels, 0 becomes 1 and 13 becomes 12.
        if(subnivel_id<1){subnivel_id=1;}
        if(subnivel_id>Globales.niveles.get(nivel_id - 1).subnivels.size()){subnivel_id=Globales.niveles.get(nivel_id - 1).subnivels.size();}

        // The arrows disappear at the ends, so the player cannot step past the first or last
        // subnivel.
        if(subnivel_id==1){
            btnFlechaLeft.setVisibility(View.GONE);
        }else{
            btnFlechaLeft.setVisibility(View.VISIBLE);
        }

        if(subnivel_id==Globales.niveles.get(nivel_id - 1).subnivels.size()){
            btnFlechaRight.setVisibility(View.GONE);
        }else{
            btnFlechaRight.setVisibility(View.VISIBLE);
        }

        System.out.println("ACTUAL: "+subnivel_id+" - "+Globales.niveles.get(nivel_id - 1).subnivels.size());

        subtablero1.removeAllViews();
        subtablero2.removeAllViews();
        subtablero3.removeAllViews();

        for(int i = 0; i < letrasLayouts.size(); i++){letrasLayouts.get(i).removeAllViews();}
        letrasLayouts.clear();

        for(int i = 0; i < elegiblesLayouts.size(); i++){elegiblesLayouts.get(i).removeAllViews();}
        elegiblesLayouts.clear();

        letrasElegibles.clear();

        // The continente line uses the level titulo with " 1" and " 2" removed. The continente
        // string prefix is left off only for "Antillas".
        continente.setText(((!Globales.niveles.get(nivel_id - 1).titulo.replace(" 1","").replace(" 2","").equals("Antillas"))?getString(R.string.continente)+" ":"")+Globales.niveles.get(nivel_id - 1).titulo.replace(" 1","").replace(" 2",""));
        palabra_elegida = Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id - 1).titulo;

        // Words longer than 9 letters are split after 8 letters, and the first piece ends in "=".
        // The "=" is drawn as the returncarr image and gets no slot. "Guatemala" (9 letters) stays
        // whole; "Kazakhstan" (10) becomes "Kazakhst=" and "an".
        String[] palabras_separadas = palabra_elegida.split("\\s+");

        ArrayList<String> partesPal = new ArrayList<>();
        for(int p = 0; p < palabras_separadas.length; p++){

            if(palabras_separadas[p].length()>9){
                partesPal.add(palabras_separadas[p].substring(0,8)+"=");
                partesPal.add(palabras_separadas[p].substring(8));
            }else{
                partesPal.add(palabras_separadas[p]);
            }

        }

        palabras_separadas = new String[partesPal.size()];
        for(int i=0;i<partesPal.size();i++){
            palabras_separadas[i] = partesPal.get(i).toString();
        }

        // Each part gets its own row: part 1 in subtablero1, part 2 in subtablero2, and part 3 and
        // any later ones in subtablero3.
        int count_palabras = palabras_separadas.length, max_letters_per_line = 9, letras_agregadas = 0;
        if(count_palabras>1){
            subtablero2.setVisibility(View.VISIBLE);
        }
        if(count_palabras>2){
            subtablero3.setVisibility(View.VISIBLE);
        }


        subtablero3Count = 0;
        subtablero2Count = 0;
        subtablero1Count = 0;

        for(int p = 0; p < count_palabras; p++){

            int letras = palabras_separadas[p].length();
            int fila_actual = p+ 1;

            // A later part gets a leading space when the letters placed so far, on all rows
            // together, plus its own still fit in 9. The space makes no slot; here it only raises
            // letras, which impar then tests.
            if(letras_agregadas + letras <= max_letters_per_line && p > 0){
                palabras_separadas[p] = " "+palabras_separadas[p];
                letras = letras + 1;
            }

            int posi = 0;
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x/8;
            int y = size.y;
            System.out.println("WIDTH POR LETRA: "+width);


            // Empty cells needed to centre the part in a row 9 cells wide.
            int diffLetras = 9-palabras_separadas[p].trim().length();
            System.out.println("FILL LETRAS: ====> "+diffLetras+" => "+palabras_separadas[p].trim());
            // In this method impar holds for an odd-length part while letras is under 9.
            boolean impar = (letras<9 && palabras_separadas[p].trim().length()%2 != 0);

            if(diffLetras>0){

                // Integer division gives the cells for each side, one fewer when impar, with a
                // half-width cell added on each side instead. "Chile" has diff 4, so it gets 1
                // full cell, a half cell, the letters, a half cell and 1 full cell.
                int cLetras = (int)Math.floor(diffLetras/2);
                if(impar){cLetras--;}

                System.out.println("FILL LETRAS: "+diffLetras+" => "+cLetras+" => IMPAR? "+((impar)?"SI":"NO")+" =>"+palabras_separadas[p].trim());

                for(int i = 0; i < cLetras;i++){
                    LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible,null);

                    if (fila_actual == 1) {
                        subtablero1.addView(layoutInvis);
                    } else if (fila_actual == 2) {
                        subtablero2.addView(layoutInvis);
                    } else {
                        subtablero3.addView(layoutInvis);
                    }
                }
            }

            if(impar){

                LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible_media,null);

                if (fila_actual == 1) {
                    subtablero1.addView(layoutInvis);
                } else if (fila_actual == 2) {
                    subtablero2.addView(layoutInvis);
                } else {
                    subtablero3.addView(layoutInvis);
                }

            }

            // Walks the part: "=" adds the returncarr image, a space adds nothing, and every other
            // character adds a slot with an empty tag to letrasLayouts and its letter to
            // letrasElegibles.
            for(int i = 0; i < letras;i++){

                final String letra = palabras_separadas[p].substring(i,i+1).toUpperCase();

                LinearLayout layout = null;

                if(letra.equals("=")){

                    ImageView imgRetunCarr = new ImageView(getContext());
                    imgRetunCarr.setImageResource(R.drawable.returncarr);

                    if(fila_actual==1){
                        subtablero1.addView(imgRetunCarr);
                        subtablero1Count++;
                    }else if(fila_actual==2){
                        subtablero2.addView(imgRetunCarr);
                        subtablero2Count++;
                    }else{
                        subtablero3.addView(imgRetunCarr);
                        subtablero3Count++;
                    }

                }else if(!letra.equals(" ")) {

                    if (!letra.equals(" ")) {
                        posi++;
                        letras_agregadas++;
                        layout = (LinearLayout) inflaterPublic.inflate(R.layout.layout_letra, null);
                        layout.setTag("");

                        // remove /play button's click sound
                        layout.setSoundEffectsEnabled(false);

                        System.out.println("LETRA AGREGADA: "+letra);
                        letrasLayouts.add(layout);
                        letrasElegibles.add(letra);
                    }

                    if(fila_actual==1){
                        subtablero1.addView(layout);
                    }else if(fila_actual==2){
                        subtablero2.addView(layout);
                    }else{
                        subtablero3.addView(layout);
                    }
                }
            }

            if(impar){
                LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible_media,null);

                if (fila_actual == 1) {
                    subtablero1.addView(layoutInvis);
                } else if (fila_actual == 2) {
                    subtablero2.addView(layoutInvis);
                } else {
                    subtablero3.addView(layoutInvis);
                }
            }

            if(diffLetras > 0 ){

                int cLetras = (int)Math.floor(diffLetras/2);
                if(impar){cLetras--;}

                for(int i = 0; i < cLetras;i++){

                    LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible,null);

                    if (fila_actual == 1) {
                        subtablero1.addView(layoutInvis);
                    } else if (fila_actual == 2) {
                        subtablero2.addView(layoutInvis);
                    } else {
                        subtablero3.addView(layoutInvis);
                    }
                }
            }

        }



        // Picks the clue: an image when imagen is set, otherwise the desc text on the text panel.
        if(!Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).imagen.equals("")){

            reset_imagen();

            // getIdentifier returns 0 when no drawable has the name imagen plus "md".
            int imag_id = getContext().getResources().getIdentifier(Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).imagen+"md","drawable", getContext().getPackageName());
            imgPregunta.setImageResource(imag_id);

        }else{

            imgPregunta.setVisibility(View.GONE);
            layouttexto.setVisibility(View.VISIBLE);
            textoPregunta.setText(Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id - 1).desc);

            // nextInt(4) + 1 picks one of the backgrounds fondotexto1 to fondotexto4 at random.
            int min = 1, max = 4;
            Random r = new Random();
            int rndbackgr = r.nextInt(max - min + 1) + min;

            int imag_id = getContext().getResources().getIdentifier("fondotexto"+rndbackgr,"drawable", getContext().getPackageName());
            layouttexto.setBackgroundResource(imag_id);

        }

        // Here help is built from the answer itself, uppercased with spaces and "=" removed, so
        // every slot is drawn with its own letter.
        String help = Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).titulo.toUpperCase().replace("=","").replaceAll("\\s+","");
        //nivel ya resuelto: muestro la palabra completa
        if (!help.isEmpty()) {
            for (int he = 0; he < help.length(); he++) {

                Character let = help.charAt(he);
                // Guards against a help string longer than the board. Only the look changes; the
                // tags stay empty.
                if(letrasLayouts.size() > he) {

                    final LinearLayout layout_fondo_letra = (LinearLayout) letrasLayouts.get(he).findViewById(R.id.layout_fondoletra);
                    layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_blanca);
                    layout_fondo_letra.setSoundEffectsEnabled(false);
                    TextView texto = (TextView) letrasLayouts.get(he).findViewById(R.id.textoletra);
                    texto.setText(let.toString());
                    texto.setTextColor(Color.BLACK);
                    posiciones_correctas.add("pos" + he);

                }
            }
        }



    }

    /**
     * Loads the current subnivel. It starts the score clock, counts plays and may schedule the
     * comodines help dialog. It then draws a read-only board for a solved subnivel or builds slots
     * and keys for an open one. The previous board is cleared first, so the arrows, the reload
     * button and GetNextRandomSubnivel can call it for each new question.
     */
    public void LoadBanderaGame(){

        pregunta_start = new Date().getTime();

        // Counts every load, arrow steps included.
        int paises_jugados = LogrosHelper.get_shared_int("paises_jugados")+1;
        LogrosHelper.guardar_shared("paises_jugados",paises_jugados);

        // From the second load on, unless "noMostrarMas" is set, the help dialog opens after 1 s.
        // mostrar_ayuda_comodines stores noMostrarMas = 1 when it opens, so later loads skip this
        // while that value stays 1.
        if(paises_jugados>=2 && LogrosHelper.get_shared_int("noMostrarMas")==0) {

            countDownTimer = new CountDownTimer(1000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    mostrar_ayuda_comodines();
                }
            }.start();
        }

        //MUESTRO MONEDAS
        txtMonedas.setText("" + Globales.monedas);

        // State 3, written when the word is solved, sends the subnivel to FillLetters. Any other
        // value builds the playable board.
        if(LogrosHelper.get_shared_int("estado_nivel_"+nivel_id+"_"+subnivel_id)==3){

            FillLetters();

        }else {


            // Clamps both ids to at least 1, and subnivel_id to at most the list size.
            if(subnivel_id<1){subnivel_id=1;}
            if(nivel_id<1){nivel_id=1;}
            if(subnivel_id>Globales.niveles.get(nivel_id - 1).subnivels.size()){subnivel_id=Globales.niveles.get(nivel_id - 1).subnivels.size();}

            if(subnivel_id==1){
                btnFlechaLeft.setVisibility(View.GONE);
            }else{
                btnFlechaLeft.setVisibility(View.VISIBLE);
            }

            if(subnivel_id==Globales.niveles.get(nivel_id - 1).subnivels.size()){
                btnFlechaRight.setVisibility(View.GONE);
            }else{
                btnFlechaRight.setVisibility(View.VISIBLE);
            }

            subtablero1.removeAllViews();
            subtablero2.removeAllViews();
            subtablero3.removeAllViews();
            // The key rows are cleared here too, since this path rebuilds the keys.
            cle_1.removeAllViews();
            cle_2.removeAllViews();

            for(int i = 0; i < letrasLayouts.size(); i++){letrasLayouts.get(i).removeAllViews();}
            letrasLayouts.clear();

            for(int i = 0; i < elegiblesLayouts.size(); i++){elegiblesLayouts.get(i).removeAllViews();}
            elegiblesLayouts.clear();

            letrasElegibles.clear();

            // Here the continente line comes from the subnivel's own cont field.
            continente.setText(((!Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id - 1).cont.equals("Antillas"))?getString(R.string.continente)+" ":"")+Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id - 1).cont);
            palabra_elegida = Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id - 1).titulo;

            String[] palabras_separadas = palabra_elegida.split("\\s+");

            ArrayList<String> partesPal = new ArrayList<>();
            for(int p = 0; p < palabras_separadas.length; p++){

                if(palabras_separadas[p].length()>9){
                    partesPal.add(palabras_separadas[p].substring(0,8)+"=");
                    partesPal.add(palabras_separadas[p].substring(8));
                }else{
                    partesPal.add(palabras_separadas[p]);
                }

            }

            palabras_separadas = new String[partesPal.size()];
            for(int i=0;i<partesPal.size();i++){
                palabras_separadas[i] = partesPal.get(i).toString();
            }

            int count_palabras = palabras_separadas.length, max_letters_per_line = 9, letras_agregadas = 0;
            if(count_palabras>1){
                subtablero2.setVisibility(View.VISIBLE);
            }
            if(count_palabras>2){
                subtablero3.setVisibility(View.VISIBLE);
            }

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x/8;
            int y = size.y;
            System.out.println("WIDTH POR LETRA: "+width);



            for(int p = 0; p < count_palabras; p++){

                // Counted on the trimmed part, so a space added below is the only extra character.
                int letras = palabras_separadas[p].trim().length();
                int fila_actual = p+ 1;

                // Same 9-letter test as FillLetters. For "Sri Lanka", 3 + 5 = 8 fits, so the
                // second part becomes " Lanka" and letras becomes 6.
                if(letras_agregadas + letras <= max_letters_per_line && p > 0){
                    palabras_separadas[p] = " "+palabras_separadas[p].trim();
                    letras = letras + 1;
                }

                int posi = 0;
                int diffLetras = 9-palabras_separadas[p].trim().length();
                System.out.println("FILL LETRAS: ====> "+diffLetras+" => "+palabras_separadas[p].trim());
                // In this method impar holds for an even-length part under 9, which needs a half
                // cell on each side to sit centred. "Peru" has diff 5 and gets 2 cells, a half
                // cell, 4 letters, a half cell and 2 cells, 9 cells wide. "Chile" has diff 4 and
                // fills 2 + 5 + 2.
                boolean impar = (palabras_separadas[p].trim().length()<9 && palabras_separadas[p].trim().length()%2 == 0);

                if(diffLetras>0 ){

                    int cLetras = (int)Math.floor(diffLetras/2);

                    System.out.println("FILL LETRAS: "+diffLetras+" => "+cLetras+" => IMPAR? "+((impar)?"SI":"NO")+" =>"+palabras_separadas[p].trim());

                    for(int i = 0; i < cLetras;i++){
                        LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible,null);

                        if (fila_actual == 1) {
                            subtablero1.addView(layoutInvis);
                        } else if (fila_actual == 2) {
                            subtablero2.addView(layoutInvis);
                        } else {
                            subtablero3.addView(layoutInvis);
                        }
                    }
                }


                if(impar){
                    LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible_media,null);

                    if (fila_actual == 1) {
                        subtablero1.addView(layoutInvis);
                    } else if (fila_actual == 2) {
                        subtablero2.addView(layoutInvis);
                    } else {
                        subtablero3.addView(layoutInvis);
                    }
                }

                // letras may count the leading space, which the loop skips.
                for(int i = 0; i < letras;i++){

                    final String letra = palabras_separadas[p].substring(i,i+1).toUpperCase();

                    LinearLayout layout = null;

                    if(letra.equals("=")){

                        ImageView imgRetunCarr = new ImageView(getContext());
                        imgRetunCarr.setImageResource(R.drawable.returncarr);

                        if(fila_actual==1){
                            subtablero1.addView(imgRetunCarr);
                        }else if(fila_actual==2){
                            subtablero2.addView(imgRetunCarr);
                        }else{
                            subtablero3.addView(imgRetunCarr);
                        }

                    }else if(!letra.equals(" ")){

                        if (!letra.equals(" ")) {
                            posi++;
                            letras_agregadas++;
                            layout = (LinearLayout) inflaterPublic.inflate(R.layout.layout_letra, null);
                            layout.setTag("");

                            // remove /play button's click sound
                            layout.setSoundEffectsEnabled(false);

                            // A slot tap gives its letter back. For a filled slot that is not
                            // locked, the first hidden key with the same letter is shown again,
                            // and the slot returns to gris and empty. Removing a letter does not
                            // run the word check.
                            layout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if(new Date().getTime() - lastTap > 200L){
                                        AudioPlayer.PlayPreloadedSound(R.raw.tap2,getContext());
                                        lastTap = new Date().getTime();
                                    }

                                    String letra = v.getTag().toString();
                                    if(!letra.equals("") && v.getContentDescription()==null){

                                        for(int i = 0; i < elegiblesLayouts.size(); i++){

                                            System.out.println("POS:: pos"+i);
                                            System.out.println(TextUtils.join(" -> ",posiciones_correctas));

                                            if(elegiblesLayouts.get(i).getTag().toString().equals(letra) && elegiblesLayouts.get(i).getVisibility() == View.INVISIBLE){

                                                elegiblesLayouts.get(i).setVisibility(View.VISIBLE);
                                                AudioPlayer.PlayPreloadedSound(R.raw.letter1,getContext());
                                                final LinearLayout layout_fondo_letra = (LinearLayout) v.findViewById(R.id.layout_fondoletra);
                                                layout_fondo_letra.setSoundEffectsEnabled(false);
                                                layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_gris);
                                                TextView texto = (TextView) v.findViewById(R.id.textoletra);
                                                texto.setText("");

                                                v.setTag("");
                                                // Stops at the first match, so only one key comes
                                                // back even when several hidden keys share the
                                                // letter.
                                                break;
                                            }

                                        }

                                    }

                                }
                            });

                            letrasLayouts.add(layout);
                            letrasElegibles.add(letra);
                        }

                        if(fila_actual==1){
                            subtablero1.addView(layout);
                        }else if(fila_actual==2){
                            subtablero2.addView(layout);
                        }else{
                            subtablero3.addView(layout);
                        }
                    }
                }

                if(impar){
                    LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible_media,null);

                    if (fila_actual == 1) {
                        subtablero1.addView(layoutInvis);
                    } else if (fila_actual == 2) {
                        subtablero2.addView(layoutInvis);
                    } else {
                        subtablero3.addView(layoutInvis);
                    }
                }

                if(diffLetras > 0 ){

                    int cLetras = (int)Math.floor(diffLetras/2);

                    for(int i = 0; i < cLetras;i++){

                        LinearLayout layoutInvis = (LinearLayout)inflaterPublic.inflate(R.layout.layout_letra_invisible,null);

                        if (fila_actual == 1) {
                            subtablero1.addView(layoutInvis);
                        } else if (fila_actual == 2) {
                            subtablero2.addView(layoutInvis);
                        } else {
                            subtablero3.addView(layoutInvis);
                        }
                    }
                }

            }

            // The help string, spaces removed, is read by position. An uppercase character at
            // position n pre-fills slot n with that letter, and other characters leave the slot
            // open, so "cHiLe" pre-fills slots 1 and 3. Characters with no case, such as digits,
            // also pass the uppercase test. Each revealed letter removes one copy from
            // letrasElegibles, so no key is built for it.
            String help = Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).help.replaceAll("\\s+","");
            if(!help.isEmpty()){
                for (int he = 0; he < help.length() ; he++){

                    Character let = help.charAt(he);
                    if(let.toString().equals(let.toString().toUpperCase())){

                        for (int i = 0; i < letrasElegibles.size() ; i++) {
                            if (letrasElegibles.get(i).toString().toUpperCase().equals(let.toString())) {
                                letrasElegibles.remove(i);
                                break;
                            }
                        }

                    }

                }
            }

            // Pads the pool to 16 letters and shuffles it, so the keys do not appear in answer
            // order.
            completar_letras_elegibles();

            // The first 8 keys go in cle_1, and the following ones in cle_2 while fewer than 16
            // keys exist.
            for(int j = 0; j < letrasElegibles.size(); j++){
                if (elegiblesLayouts.size() < 17) {
                    LinearLayout layout = (LinearLayout) inflaterPublic.inflate(R.layout.layout_letra, null);
                    final LinearLayout layout_fondo_letra = (LinearLayout) layout.findViewById(R.id.layout_fondoletra);
                    layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_blanca);
                    layout_fondo_letra.setSoundEffectsEnabled(false);
                    TextView textoLetra = (TextView) layout.findViewById(R.id.textoletra);
                    textoLetra.setText(letrasElegibles.get(j).toString());
                    final String letra_for_layout = letrasElegibles.get(j).toString();
                    layout.setTag(letra_for_layout);
                    layout.setSoundEffectsEnabled(false);


                    // A key tap puts its letter in the first empty slot from the left, sets
                    // tecla_rosada, hides the key and checks the word. With no empty slot the tap
                    // does nothing. Locked slots hold a letter, so they are skipped.
                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if(new Date().getTime() - lastTap > 200L){
                                AudioPlayer.PlayPreloadedSound(R.raw.tap2,getContext());
                                lastTap = new Date().getTime();
                            }

                            for (int i = 0; i < letrasLayouts.size(); i++) {
                                if (letrasLayouts.get(i).getTag().toString().equals("")) {
                                    letrasLayouts.get(i).setTag(letra_for_layout);
                                    AudioPlayer.PlayPreloadedSound(R.raw.letter2,getContext());
                                    final LinearLayout layout_fondo_letra = (LinearLayout) letrasLayouts.get(i).findViewById(R.id.layout_fondoletra);
                                    layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_rosada);
                                    layout_fondo_letra.setSoundEffectsEnabled(false);
                                    TextView texto = (TextView) letrasLayouts.get(i).findViewById(R.id.textoletra);
                                    texto.setText(letra_for_layout);
                                    v.setVisibility(View.INVISIBLE);
                                    // The check acts only once every slot holds a letter.
                                    comprobar_palabra_correcta();
                                    break;
                                }
                            }

                        }
                    });

                    if (j < 8) {
                        cle_1.addView(layout);
                    } else if (elegiblesLayouts.size() < 16) {
                        cle_2.addView(layout);
                    }
                    elegiblesLayouts.add(layout);
                }
            }

            // A non-empty imagen names a drawable, looked up with an "md" suffix. An empty imagen
            // means the question is shown as text, its desc, instead.
            if(!Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).imagen.equals("")) {

                reset_imagen();

                int imag_id = getContext().getResources().getIdentifier(Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).imagen + "md", "drawable", getContext().getPackageName());
                imgPregunta.setImageResource(imag_id);

            }else{
                imgPregunta.setVisibility(View.GONE);
                layouttexto.setVisibility(View.VISIBLE);
                textoPregunta.setText(Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).desc);

                int min = 1, max = 4;
                Random r = new Random();
                int rndbackgr = r.nextInt(max - min + 1) + min;

                int imag_id = getContext().getResources().getIdentifier("fondotexto"+rndbackgr,"drawable", getContext().getPackageName());
                layouttexto.setBackgroundResource(imag_id);

            }

            //casillas con letra
            if(!help.isEmpty()){
                // Locks each pre-filled slot with its tag, tecla_amarilla, white text and "f".
                // Every uppercase position in help must be below the slot count, or
                // letrasLayouts.get throws IndexOutOfBoundsException.
                for (int he = 0; he < help.length() ; he++){

                    Character let = help.charAt(he);

                    if(let.toString().equals(let.toString().toUpperCase())){

                        letrasLayouts.get(he).setTag(let.toString());
                        final LinearLayout layout_fondo_letra = (LinearLayout)letrasLayouts.get(he).findViewById(R.id.layout_fondoletra);
                        layout_fondo_letra.setBackgroundResource(R.drawable.shape_background_tecla_amarilla);
                        layout_fondo_letra.setSoundEffectsEnabled(false);
                        TextView texto = (TextView)letrasLayouts.get(he).findViewById(R.id.textoletra);
                        texto.setText(let.toString());
                        texto.setTextColor(Color.WHITE);
                        posiciones_correctas.add("pos"+he);
                        letrasLayouts.get(he).setContentDescription("f");

                        for (int el = 0; el < elegiblesLayouts.size(); el++) {
                            if(elegiblesLayouts.get(el).getVisibility() == View.VISIBLE && elegiblesLayouts.get(el).getTag().toString().toUpperCase().equals(let.toString().toUpperCase())){
                                break;
                            }
                        }

                    }
                }
            }

        }

    }

    public void reset_imagen(){

    }

    /**
     * Returns a File named filename in the app's folder under external storage, creating the
     * folder when needed. It returns null when the folder neither exists nor can be made.
     */
    private File getOutputMediaFile(String filename) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getContext().getPackageName() + "/Files");

        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            File mediaFile;
            String mImageName = filename;
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
            return mediaFile;
        }
        return null;
    }


    /**
     * Tells whether more free keys show letra than the answer contains; the bomb joker uses it.
     * The indexOf loop counts occurrences in the uppercased answer, and the second loop counts
     * VISIBLE keys with that letter, so keys placed in slots are left out. For "Argentina", 'A'
     * occurs twice: three free A keys give true, but with one A placed and two free, 2 > 2 is
     * false.
     */
    public boolean repetida_demas(String letra){

        int iof = palabra_elegida.toUpperCase().indexOf(letra);
        int count=0,last_iof = -1;

        // Each indexOf starts past the last hit, so the loop ends when it returns -1.
        while(iof>-1 && iof!=last_iof) {

            count++;
            last_iof = iof;
            iof = palabra_elegida.toUpperCase().indexOf(letra,(iof+1));

        }

        int count2 = 0;
        for(int i=0;i<elegiblesLayouts.size();i++){

            if((elegiblesLayouts.get(i).getVisibility()==View.VISIBLE && elegiblesLayouts.get(i).getTag().toString().toUpperCase().equals(letra.toUpperCase()))){
                count2++;
            }

        }

        return (count2>count);

    }

    /**
     * Opens the coin purchase dialog in place of any open dialog. Each pack button starts the
     * in-app purchase flow for its product with request code 10001 and MainActivity's shared
     * listener, then closes the dialog. That listener handles the purchase result.
     */
    public void sin_monedas(){

        if(dialog!=null){dialog.dismiss();}
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_comprar_monedas);

        Button boton100 = (Button) dialog.findViewById(R.id.comprar_100);
        boton100.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS100, 10001,MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        Button boton500 = (Button) dialog.findViewById(R.id.comprar_500);
        boton500.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS500, 10001,MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        Button boton1000 = (Button) dialog.findViewById(R.id.comprar_1000);
        boton1000.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS1000, 10001,MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        Button botonCAds = (Button) dialog.findViewById(R.id.comprar_ads);
        botonCAds.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.NOADS, 10001,MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        Button botonCerrar = (Button) dialog.findViewById(R.id.comprar_cerrar);
        botonCerrar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A full-screen window with a transparent background, so only the layout's own drawing
        // shows. The other dialogs in this class use the same two lines.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    /**
     * Joins the slot tags into a word. Empty slots add nothing, so a partly filled board is
     * shorter and fails the length test. Answer "Peru" with tags P, E, "", U joins to "PEU",
     * length 3 against 4, so the result is false.
     */
    public boolean is_palabra_correcta(){

        String palabra_formada = "";
        for(int k = 0; k < letrasLayouts.size(); k++){
            palabra_formada = palabra_formada + letrasLayouts.get(k).getTag().toString();
        }

        if(palabra_formada.length() == palabra_elegida.replaceAll("\\s+","").length()) {
            return palabra_formada.equals(palabra_elegida.replaceAll("\\s+","").replace("=", "").toUpperCase());
        }else{
            return false;
        }

    }

    /**
     * Recomputes the score, then judges the board once every slot holds a letter. A correct word
     * stores state 3, pays Globales.jganado coins the first time, may show an interstitial and
     * opens the success dialog. A wrong full board calls LogrosHelper.reset_ac and shows a toast
     * with the ohno sound.
     */
    public void comprobar_palabra_correcta(){

        String palabra_formada = "";
        pregunta_end = new Date().getTime();
        // The score is the level reward plus 5 per second left of ten, counted in whole seconds.
        // Example: jganado 20 and 4.9 s elapsed gives 20 + (10 - 4) * 5 = 50. After ten seconds
        // the score falls below jganado, but never below 0. The value from the last check before
        // solving is what mostrar_pasaste_nivel awards.
        total = Math.max(0, Globales.jganado + (int)(10 - (pregunta_end-pregunta_start)/1000)*5);

        for(int k = 0; k < letrasLayouts.size(); k++){
            palabra_formada = palabra_formada + letrasLayouts.get(k).getTag().toString();
        }

        // Equal length means no slot is empty.
        if(palabra_formada.length() == palabra_elegida.replaceAll("\\s+","").replace("=","").length()) {

            if (palabra_formada.equals(palabra_elegida.replaceAll("\\s+","").replace("=","").toUpperCase())) {
                LogrosHelper.increment_ac(getContext());
                LogrosHelper.increment_respuestas_totales();

                // The state read before it is overwritten decides the payment, so a subnivel that
                // already had state 3 pays nothing here.
                int estadoant = LogrosHelper.get_shared_int("estado_nivel_"+nivel_id+"_"+subnivel_id);
                // The help timer must not open its dialog over the success flow.
                if(countDownTimer!=null){countDownTimer.cancel();}
                LogrosHelper.guardar_shared("estado_nivel_"+nivel_id+"_"+subnivel_id, 3);

                if(estadoant!=3){

                    Globales.monedas += Globales.jganado;
                    LogrosHelper.guardar_shared("monedas", Globales.monedas);
                }

                int coins_noads = LogrosHelper.get_shared_int("noads_coins");
                // With no no-ads purchase, a zero no-ads balance and an interstitial loaded, the
                // ad is shown if more than 600000 ms (10 minutes) have passed since the last one.
                // In this branch the success dialog opens 1001 ms later even when the ad was
                // skipped as too recent; otherwise it opens at once.
                if (!Globales.NOADS_BOUGHT && coins_noads == 0 && MainActivity.mInterstitialAd.isLoaded()) {
                    pub_mostrada = true;

                    if ((new Date().getTime() - Globales.last_interstitial) > 600000) {

                        MainActivity.mInterstitialAd.show();

                        final Bundle paramsCV = new Bundle();
                        paramsCV.putString("fb_content_id", "PUBLICIDAD MOSTRADA");
                        MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0, paramsCV);

                        Globales.last_interstitial = new Date().getTime();
                    } else {
                        System.out.println("DIF TIEMPO: " + ((new Date().getTime() - Globales.last_interstitial) / 1000));
                    }

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mostrar_pasaste_nivel();
                        }
                    }, 1001);
                }else{

                    mostrar_pasaste_nivel();

                }


                System.out.println("estado_nivel_"+nivel_id+"_"+subnivel_id);


            }else{
                LogrosHelper.reset_ac();
                Toast.makeText(getActivity(), getString(R.string.palabra_incorrecta), Toast.LENGTH_LONG).show();
                AudioPlayer.PlayPreloadedSound(R.raw.ohno,getContext());
            }

        }

    }

    /**
     * Pads letrasElegibles to 16 with random letters not yet in it. They are drawn from an
     * alphabet with Ñ in which A, E, I, O and U appear twice, so vowels come up twice as often.
     * The loop ends because the alphabet has 27 distinct letters: a list of k entries holds at
     * most k of them, leaving at least 27 - k, more than the 16 - k still needed. A list of 16 or
     * more is only shuffled, seeded from System.nanoTime().
     */
    public void completar_letras_elegibles(){

        String helpNormal = Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id-1).help.replaceAll("\\s+","");

        String alphabet = "AABCDEEFGHIIJKLMN\u00d1OOPQRSTUUVWXYZ";
        int N = alphabet.length();
        Random r = new Random();

        int i = 20 - letrasElegibles.size();

        while (letrasElegibles.size() < 16){
            Character letter = alphabet.charAt(r.nextInt(N));
            if(!letrasElegibles.contains(letter.toString())){
                letrasElegibles.add(letter.toString());
            }
        }

        long seed = System.nanoTime();
        Collections.shuffle(letrasElegibles, new Random(seed));

    }

    /**
     * A random index from 0 to length - 1: an array of 5 phrases gives 0 to 4. The array must not
     * be empty, since nextInt(0) throws IllegalArgumentException.
     */
    public String get_frase_aliento(){

        int min = 0, max = frases_aliento.length - 1;
        Random r = new Random();
        int index = r.nextInt(max - min + 1) + min;
        return frases_aliento[index];

    }

    /**
     * Same pick as get_frase_aliento, over frases_aduladoras. The success dialog shows its result.
     */
    public String get_frase_aduladora(){

        int min = 0, max = frases_aduladoras.length - 1;
        Random r = new Random();
        int index = r.nextInt(max - min + 1) + min;
        return frases_aduladoras[index];

    }

    /**
     * Picks one of the sonidos_ok entries and plays it only when the global sound flag is on.
     */
    public void play_sound_ok(){

        int min = 0, max = sonidos_ok.size() - 1;
        Random r = new Random();
        int index = r.nextInt(max - min + 1) + min;

        if(Globales.soundOn){
            AudioPlayer.PlayPreloadedSound(sonidos_ok.get(index),getContext());
        }

    }


    /**
     * Leaves the game after the level-complete dialog. If Globales.logros_superados is non-empty,
     * section 6 opens without a back-stack entry. Otherwise the stored mode is restored, and
     * section Globales.proximo_seccion opens on the back stack with proximo_nivel_id and subnivel
     * 1. The proximo_ fields must be set first, as mostrar_nivel_completo does.
     */
    public void go_to_logros() {

        System.out.println("LOGROS SUPERADOS:"+Globales.logros_superados.size());

        if(Globales.GPS_activada && Globales.GooglePlayServicesGSM.getSignedInGPGS()){

            int total_score_modo = 0;
            Globales.GooglePlayServicesGSM.submitScoreGPGS(total_score_modo);

        }

        if(Globales.logros_superados.size()>0){

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(6,0,0));
            fragmentTransaction.commitAllowingStateLoss();

        }else{
            Globales.MODO_JUEGO = Globales.proximo_modo;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(Globales.proximo_seccion, Globales.proximo_nivel_id, 1));
            fragmentTransaction.commitAllowingStateLoss();
        }

    }


    private void AnimarLetraRotateMove(LinearLayout origen,LinearLayout destino) {

    }


    /**
     * Pulses the btnProximoLevel button like the arrows, in three 1300 ms runs, and restarts
     * itself every time the animation ends.
     */
    public void animar_boton_proximo_nivel(){

        animatorSet = new AnimatorSet();

        final long tiempo_animacion = 1300L;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnProximoNivel, "scaleX", 1.05f, 1.0f);
        scaleX.setDuration(tiempo_animacion);
        scaleX.setRepeatCount(2);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnProximoNivel, "scaleY", 1.05f, 1.0f);
        scaleY.setDuration(tiempo_animacion);
        scaleY.setRepeatCount(2);
        scaleY.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {

                animar_boton_proximo_nivel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        scaleX.start();
        scaleY.start();

    }


    /**
     * Dialog that offers to open this app's store page. Its close button stores the
     * "noMostrarMasCalificarnos" opt-out only when the box is ticked. Its rate button always
     * stores it before opening the page.
     */
    private void mostrar_calificarnos(){

        if(dialog!=null){dialog.dismiss();}
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_calificanos);

        final CheckBox noMostrarMasCheckCalificar = (CheckBox) dialog.findViewById(R.id.checknomostrarmas);
        Button btnCerrar = (Button) dialog.findViewById(R.id.goToCerrarModal);
        btnCerrar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if(noMostrarMasCheckCalificar.isChecked()){
                    LogrosHelper.guardar_shared("noMostrarMasCalificarnos",1);
                }

                dialog.dismiss();
            }
        });

        Button btnCalificar = (Button) dialog.findViewById(R.id.goToCalificar);
        btnCalificar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                LogrosHelper.guardar_shared("noMostrarMasCalificarnos",1);
                // Tries the store app's market URI first. When no activity handles it,
                // ActivityNotFoundException sends the player to the web page instead.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // The store opens as its own task and document and leaves no history entry behind.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try{
                    startActivity(goToMarket);
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }

                dialog.dismiss();
            }
        });



        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * The comodines help dialog. modalAyudas keeps it to one copy at a time, and only the close
     * button sets it back to false. Opening the dialog already stores "noMostrarMas" = 1, so
     * LoadBanderaGame stops scheduling it.
     */
    private void mostrar_ayuda_comodines(){

        if(!modalAyudas) {

            LogrosHelper.guardar_shared("noMostrarMas",1);
            modalAyudas = true;

            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_modal_usar_comodines);

            noMostrarMasCheck = (CheckBox) dialog.findViewById(R.id.checknomostrar);

            Button botonExitFinal = (Button) dialog.findViewById(R.id.comprar_cerrar);
            botonExitFinal.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    modalAyudas = false;

                    if(noMostrarMasCheck.isChecked()) {
                        LogrosHelper.guardar_shared("noMostrarMas",1);
                    }

                    dialog.dismiss();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();

        }
    }

    /**
     * Unlock notice for the next level. It plays the winfinal sound through a MediaPlayer released
     * on completion, then names the next level's titulo. niveles.get(nivel_id) is the next level
     * because the list is 0-based and nivel_id is 1-based. A tap on the container, or the 10 s
     * timer, moves on to mostrar_nivel_completo.
     */
    private void mostrar_desbloqueaste(){

        if(dialog!=null){dialog.dismiss();}
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.winfinal);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
        dialog = new Dialog(getContext());
        // Keeps this exact dialog, because the field may hold a newer dialog by the time the timer
        // fires.
        final Dialog dialogDesbloqueo = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_desbloqueo);

        TextView txtPasaste = (TextView) dialog.findViewById(R.id.texto);
        txtPasaste.setText(getString(R.string.desbloqueaste_siguiente).replace("[nivel]",Globales.niveles.get(nivel_id).titulo));

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_desbloqueo);
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                mostrar_nivel_completo();

            }
        });

        // Auto-advances after 10 s, but only if this dialog is still the open one. A tap has
        // already dismissed it and moved on, so this avoids a second call.
        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                if(dialog==dialogDesbloqueo){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                        mostrar_nivel_completo();
                    }
                }

            }
        }.start();

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * Game-finished dialog. The reset button writes state 0 for every subnivel of every level and
     * sets each level's "NIVEL_<n>_HACK" flag to 1, then opens section 4. The exit button opens
     * section 4 and keeps progress.
     */
    private void mostrar_terminaste_juego(){

        if(dialog!=null){dialog.dismiss();}

        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.winfinal);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_termino_juego);

        Button botonReset = (Button) dialog.findViewById(R.id.botonReset);
        botonReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                for (int j = 0; j < Globales.niveles.size(); j++) {

                    for (int i = 0; i < Globales.niveles.get(j).subnivels.size(); i++) {
                        LogrosHelper.guardar_shared("estado_nivel_" + (j + 1) + "_" + (i + 1), 0);
                    }

                    SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("NIVEL_" + (j + 1) + "_HACK", 1);
                    editor.commit();
                    editor.apply();
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(4,0,0));
                ft.commitAllowingStateLoss();

            }
        });

        Button botonExitFinal = (Button) dialog.findViewById(R.id.botonExitFinal);
        botonExitFinal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();

                System.out.println("SALIENDO");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(4,0,0));
                ft.commitAllowingStateLoss();

            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * True only when every subnivel of every level has state 3; one unsolved subnivel makes it
     * false. Keys use list positions, i + 1, as LoadBanderaGame does. An empty level list gives
     * true.
     */
    private boolean FinishAllLevels(){

        boolean nivel_no_superado = false;
        for (int j = 0; j < Globales.niveles.size(); j++) {

            for (int i = 0; i < Globales.niveles.get(j).subnivels.size(); i++) {

                if(LogrosHelper.get_shared_int("estado_nivel_"+(j+1)+"_"+(i+1))!=3){
                    nivel_no_superado = true;
                }

            }

        }

        return !nivel_no_superado;

    }

    /**
     * Level-complete step, or the game-finished dialog when the whole game is solved. Otherwise it
     * marks the next level through "NIVEL_<n+1>_HACK" and that level's hack field. Its button
     * stores the target in the proximo_ fields and hands over to go_to_logros.
     */
    private void mostrar_nivel_completo(){

        if(FinishAllLevels()){

            mostrar_terminaste_juego();

        }else {

            if(dialog!=null){dialog.dismiss();}
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_modal_nivel_completo);

            // The last level has no next level: its button returns to the level list.
            final boolean hay_siguiente = nivel_id < Globales.niveles.size();
            if (hay_siguiente) {
                SharedPreferences.Editor editor = Globales.sharedPref.edit();
                editor.putInt("NIVEL_" + (nivel_id + 1)+"_HACK", 1);
                editor.commit();
                editor.apply();
                Globales.niveles.get(nivel_id).hack = true;
            }

            System.out.println("NIVEL DESBLOQUEADO:X " + (nivel_id + 1));

            Button pasarNivel = (Button) dialog.findViewById(R.id.boton_siguente_nivel);
            pasarNivel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Recomputes logros_superados so that go_to_logros can choose section 6.
                    Globales.logros_superados = LogrosHelper.check_logros(getContext());
                    Globales.proximo_modo = Globales.MODO_JUEGO;
                    // Section 2 with the next level, or section 4 with level 0 after the last
                    // level.
                    Globales.proximo_seccion = hay_siguiente ? 2 : 4;
                    Globales.proximo_nivel_id = hay_siguiente ? nivel_id + 1 : 0;
                    Globales.proximo_subnivel_id = 1;
                    go_to_logros();

                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();

        }



    }

    /**
     * Success dialog. It plays a sound from sonidos_ok, raises the store-prompt counter and shows
     * the clue image, a frases_aduladoras entry, completo in the pais field and desc in the
     * capital field. It stores state 3 and pays total as coins while a thread counts the points up
     * on screen. Its share button shows the unlock notice or loads another unsolved subnivel.
     */
    private void mostrar_pasaste_nivel(){

        if(dialog!=null){dialog.dismiss();}
        play_sound_ok();
        LogrosHelper.guardar_shared("paisesSuperadosCounter", LogrosHelper.get_shared_int("paisesSuperadosCounter") + 1);
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_paso);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_dialog);
        Animation Togetheraniamtion = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescale);
        container.startAnimation(Togetheraniamtion);

        ImageView img_logro = (ImageView) dialog.findViewById(R.id.bandera);
        // This image uses the imagen name without the "md" suffix that the board clue adds.
        int imag_id = getContext().getResources().getIdentifier(Globales.niveles.get(nivel_id - 1).subnivels.get(subnivel_id - 1).imagen, "drawable", getContext().getPackageName());
        img_logro.setImageResource(imag_id);
        TextView titulo = (TextView) dialog.findViewById(R.id.texto);
        titulo.setText(get_frase_aduladora());
        TextView pais = (TextView) dialog.findViewById(R.id.pais);
        pais.setText(getString(R.string.pais)+" "+Globales.niveles.get(nivel_id-1).subnivels.get(subnivel_id-1).completo.toUpperCase());
        TextView capital = (TextView) dialog.findViewById(R.id.capital);
        capital.setText(getString(R.string.capital)+" "+Globales.niveles.get(nivel_id-1).subnivels.get(subnivel_id-1).desc.toUpperCase());
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.container_share_dialog);
        final TextView pasonivel = (TextView) dialog.findViewById(R.id.pasonivel);
        // The pasonivel text shows on the last subnivel once LogrosHelper.porcentaje_nivel reports
        // 100.
        if (subnivel_id == Globales.niveles.get(nivel_id - 1).subnivels.size() && LogrosHelper.porcentaje_nivel(nivel_id) == 100) {
            pasonivel.setVisibility(View.VISIBLE);
        }

        LogrosHelper.guardar_shared("estado_nivel_"+nivel_id+"_"+subnivel_id, 3);

        //obtengo porcentaje
        int descifradas_na = 0;
        System.out.println("SUBNIVELES: "+Globales.niveles.get(nivel_id - 1).subnivels.size());
        // Here the state key is built from each subnivel's id field.
        for (int j = 0; j < Globales.niveles.get(nivel_id - 1).subnivels.size(); j++) {

            int estado = LogrosHelper.get_shared_int("estado_nivel_"+nivel_id+"_"+Globales.niveles.get(nivel_id - 1).subnivels.get(j).id);
            System.out.println("SUBESTADO: "+(j+1)+" / "+estado);
            if(estado==3){
                descifradas_na++;
            }

        }
        // An integer percentage: the division truncates before Math.ceil sees it, so 2 of 3 gives
        // 66. Math.max(1, ...) keeps an empty list from dividing by zero.
        final int porcentaje_na = (int)Math.ceil((descifradas_na*100)/Math.max(1,Globales.niveles.get(nivel_id-1).subnivels.size()));



        LinearLayout botonShare = (LinearLayout) dialog.findViewById(R.id.botonShare);
        botonShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                System.out.println("ACERTADAS: "+porcentaje_na);

                dialog.dismiss();

                boolean desbloqueo = false;

                // At 70% solved or more, the next level is unlocked. Example: 7 of 10 unlocks it,
                // 6 of 9 (66) does not.
                // The last level has no next level to unlock.
                if (porcentaje_na >= 70 && nivel_id < Globales.niveles.size()) {
                        System.out.println("NIVEL DESBLOQUEADO: " + (nivel_id + 1));
                        LogrosHelper.guardar_shared("nivel_desbloqueado_" + (nivel_id + 1), 1);
                        // The bonus and notice come only while the next level's first subnivel is
                        // still at state 0. Marking it 1 keeps a later success from paying again.
                        int estado_ant = LogrosHelper.get_shared_int("estado_nivel_" + (nivel_id + 1) + "_1");

                        if (estado_ant == 0 ) {
                            LogrosHelper.guardar_shared("estado_nivel_" + (nivel_id + 1) + "_1", 1);
                            AddMonedas(Globales.nsuperado);
                            mostrar_desbloqueaste();
                            desbloqueo = true;
                        }

                }

                if(!desbloqueo) {
                    // Without an unlock, play goes on with another unsolved subnivel of this
                    // level.
                    GetNextRandomSubnivel();
                }

                txtMonedas.setText("" + Globales.monedas);

            }
        });


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();


        final LinearLayout container_estrella1 = (LinearLayout) dialog.findViewById(R.id.container_estrella1);
        final LinearLayout container_estrella2 = (LinearLayout) dialog.findViewById(R.id.container_estrella2);

        Animation TogetheraniamtionEstrellas = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescaleinfinite);
        TogetheraniamtionEstrellas.setRepeatMode(Animation.INFINITE);

        final TextView puntos_ganados = (TextView) dialog.findViewById(R.id.puntos_ganados);
        counter = 0;

        // Paid on every success dialog, on top of the first-time jganado reward in
        // comprobar_palabra_correcta.
        AddMonedas(total);

        // Counts from 0 to total, one step every 4 ms, posting each value to the view: a total of
        // 50 takes about 200 ms. A posted Runnable reads counter when it runs, so the text may
        // show a later value than the one at posting.
        new Thread(new Runnable() {
        public void run() {
                while(counter < total)
                {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    puntos_ganados.post(new Runnable()
                    {
                        public void run() {

                                puntos_ganados.setText("¡" + counter + " Puntos!");
                        }
                    });
                    counter++;
                }
            }
        }).start();

        // After 1 s the two estrella containers start the rotatescaleinfinite animation and the
        // pasastenivel sound plays.
        new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                container_estrella1.startAnimation(TogetheraniamtionEstrellas);
                container_estrella2.startAnimation(TogetheraniamtionEstrellas);
                AudioPlayer.PlayPreloadedSound(R.raw.pasastenivel,getContext());


            }
        }.start();

    }

    /**
     * Gathers the 1-based positions of subnivels not at state 3 and loads one at random. With none
     * left it opens the level-complete step. Example: ids [2, 5, 7] give nextInt(3) + 1 - 1, an
     * index from 0 to 2. A single id is used directly without a draw.
     */
    private void GetNextRandomSubnivel(){

        pregunta_start = new Date().getTime();
        ArrayList<Integer> ids = new ArrayList<>();

        for (int i = 0; i < Globales.niveles.get(nivel_id - 1).subnivels.size(); i++) {
            if(LogrosHelper.get_shared_int("estado_nivel_"+nivel_id+"_"+(i+1))!=3){
                System.out.println("NEXT RANDOM: "+Globales.niveles.get(nivel_id - 1).subnivels.get(i).titulo);
                ids.add(i+1);
            }
        }

        if(ids.size()>0){

            int indice = 0;
            if(ids.size()>1) {
                Random r = new Random();
                int min = 1,max = ids.size();
                indice = r.nextInt(max - min + 1) + min - 1;
            }

            subnivel_id = ids.get(indice);
            dispose();
            imgPregunta.setImageDrawable(null);
            LoadBanderaGame();
        }else{

            mostrar_nivel_completo();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The joker-help timer must not open its dialog once the view is gone.
        if(countDownTimer!=null){countDownTimer.cancel();}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dispose();

    }

    /**
     * Only asks the runtime for garbage collection. It touches no field, which is why it can be
     * static.
     */
    public static void dispose() {

        System.gc();
        Runtime.getRuntime().gc();

    }

    /**
     * Runs RedimLetras every 500 ms, starting at once. The Timer thread posts each run through a
     * Handler made on the calling thread, so the layout changes happen on that thread's looper. It
     * must be called from a thread with a Looper, such as the main thread.
     */
    public  void callAsynchronousCursor(){

        try {

            final Handler handler = new Handler();
            Timer timer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            RedimLetras();
                        }
                    });
                }
            };
            timer.schedule(doAsynchronousTask, 0, 500);
        } catch (Exception e1) {}

    }


    /**
     * Makes each slot square by setting its layout height to its layout width.
     */
    private void RedimLetras() {

        for(int i = 0; i < letrasLayouts.size(); i++){

            int wi = letrasLayouts.get(i).getLayoutParams().width;
            letrasLayouts.get(i).getLayoutParams().height = wi;

            if(letrasLayouts.get(i).getLayoutParams().width > letrasLayouts.get(i).getLayoutParams().height){
                letrasLayouts.get(i).getLayoutParams().width = letrasLayouts.get(i).getLayoutParams().height;
            }

            System.out.println("WIDTH=HEIGHT");

        }

    }



}
