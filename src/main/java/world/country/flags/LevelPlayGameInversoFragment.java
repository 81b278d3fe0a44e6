/*
 * Runs a reverse flag quiz for one level: it shows a country's name and four flag images, one of
 * which belongs to that country, and the player taps the matching flag before a countdown runs
 * out. onCreateView reads the level and subnivel ids from the arguments, wires the views and calls
 * GetNextRandomSubnivel, which picks a country not yet passed in this run and hands it to
 * LoadBanderaGame to draw the flags and start CorrerCronometro. CheckBanderaCorrect and the
 * countdown's onFinish either score a hit through mostrar_pasaste_nivel or take a life, ending in
 * mostrar_perdiste when none remain. Progress lives in two places: the superado flags on the
 * shared Globales.nivelesNuevos list, which cover the current run, and SharedPreferences keys
 * prefixed modoinverso_, where estado 3 marks a passed country. Each modal goes through the single
 * dialog field and the question countdown through the static cronometro, so opening a modal closes
 * the previous one and dispose stops the running timer.
 */
package world.country.flags;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class LevelPlayGameInversoFragment extends Fragment {

    /**
     * 1-based position of the level in Globales.nivelesNuevos and of the country in that level's
     * subnivels, which is why every list lookup subtracts one while most prefs keys use the values
     * as they are.
     */
    private int nivel_id = 0;
    private int subnivel_id = 0;
    private Nivel nivelJugando;

    /**
     * Target of the scale pulse in animar_boton_proximo_nivel.
     */
    private Button btnProximoNivel;
    private Button btnLogrosRestantes;

    private TextView nombrePais;
    /**
     * Raw resource ids of the success sounds, filled in onCreateView; play_sound_ok picks one of
     * them at random.
     */
    private ArrayList<Integer> sonidos_ok = new ArrayList();
    private String[] frases_aliento;
    private String[] frases_aduladoras;

    private boolean juego_iniciado = false;



    private ProgressBar progressBar;

    /**
     * Drawable ids of the four flags in the order shown, so a tap on position i is judged by
     * comparing imgsBanderas.get(i) with banderaImgCorrecta; LoadBanderaGame rebuilds it for each
     * question.
     */
    private ArrayList<Integer> imgsBanderas = new ArrayList();

    /**
     * Drawable id of the flag that belongs to the country named in nombrePais.
     */
    int banderaImgCorrecta = 0;


    private TextView txtMonedas;
    private TextView desbloqueo;

    private ImageView vida1;
    private ImageView vida2;
    private ImageView vida3;

    private ImageView bandera1;
    private ImageView bandera2;
    private ImageView bandera3;
    private ImageView bandera4;

    private boolean modalAyudas = false;
    /**
     * The one modal currently tracked; each show method dismisses it first and then replaces it,
     * so handlers that call dialog.dismiss() close whichever modal was opened last.
     */
    private Dialog dialog;
    private static Typeface mTypeface;

    /**
     * Seconds per question: CorrerCronometro runs tiempo*1000 ms and sizes the progress bar to
     * match.
     */
    private int tiempo=10;
    /**
     * Lives left. A miss or timeout with vidas above 0 takes one, and one at 0 ends the run, so
     * from a full start the fourth strike loses.
     */
    private int vidas=3;

    /**
     * Start of the current countdown in epoch ms; CorrerCronometro and GetNextRandomSubnivel set
     * it, and CheckBanderaCorrect reads it against pregunta_end to score a hit.
     */
    private long pregunta_start;
    private long pregunta_end;

    /**
     * counter drives the points animation, total is the last round's score, and correctas
     * accumulates totals across the rounds of one run.
     */
    private int counter = 0;
    private int total = 0;
    private int correctas=0;

    /**
     * Static so the static dispose can reach it; each CorrerCronometro call replaces the
     * reference, so it always points at the latest question countdown.
     */
    public static CountDownTimer cronometro;



    /**
     * Builds the game view and starts the first question. The arguments must carry the int keys id
     * and subnivel, with id at least 1, because ResetSubniveles runs here and indexes nivel_id - 1
     * before LoadBanderaGame clamps anything.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "bornaddict.ttf");

        // Logs a viewed-content event through the app-events logger held by MainActivity each time
        // the view is built.
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", "PAIS VISTO");
        MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.0, parameters);

        Bundle bundle = getArguments();
        nivel_id = bundle.getInt("id");
        subnivel_id = bundle.getInt("subnivel");

        ((MainActivity) getActivity()).getSupportActionBar().hide();

        //CLEAR LISTA SONIDOS
        sonidos_ok = new ArrayList<Integer>();



        final View v = inflater.inflate(R.layout.layout_level_playgame_inverso, container, false);

        // The icon reflects Globales.soundOn as it stands when the view is built.
        final ImageView soundbtn = (ImageView) v.findViewById(R.id.sonido);
        if (Globales.soundOn) soundbtn.setImageResource(R.drawable.soundon2);
        else soundbtn.setImageResource(R.drawable.soundoff2);


        // Toggles the global sound flag and persists it under sound, 1 for on and 2 for off,
        // swapping the icon to match.
        soundbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Globales.soundOn) {
                    Globales.soundOn = false;
                    soundbtn.setImageResource(R.drawable.soundoff2);
                    SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("sound", 2);
                    editor.commit();
                    editor.apply();

                } else {
                    Globales.soundOn = true;
                    soundbtn.setImageResource(R.drawable.soundon2);
                    SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("sound", 1);
                    editor.commit();
                    editor.apply();

                }
            }
        });

        // Clears the in-memory superado flags of this level so the run starts with every country
        // pending; stored estado values are left as they are.
        ResetSubniveles();



        nombrePais = (TextView) v.findViewById(R.id.nombrePais);

        bandera1 = (ImageView) v.findViewById(R.id.bandera1);
        bandera2 = (ImageView) v.findViewById(R.id.bandera2);
        bandera3 = (ImageView) v.findViewById(R.id.bandera3);
        bandera4 = (ImageView) v.findViewById(R.id.bandera4);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setInterpolator(new BounceInterpolator());

        // Ads load only when no ad removal was bought and the stored noads_coins counter is 0;
        // otherwise the AdView gets no request.
        int coins_noads = LogrosHelper.get_shared_int("noads_coins");

        if (!Globales.NOADS_BOUGHT && coins_noads == 0) {
            AdView mAdView = (AdView) v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        txtMonedas = (TextView) v.findViewById(R.id.monedascount);
        txtMonedas.setText(Globales.monedas + "");
        final LinearLayout icono_moneda = (LinearLayout) v.findViewById(R.id.icono_moneda);

        // Tapping the coin counter opens the coin purchase modal.
        icono_moneda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sin_monedas();
            }
        });



        btnLogrosRestantes = (Button) v.findViewById(R.id.btnLogrosRestantes);
        btnLogrosRestantes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops while the achievements show; Back builds the view again and
                // starts a new question.
                dispose();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(5, 0, 0));
                fragmentTransaction.commitAllowingStateLoss();

            }
        });

        //CARGO LISTA DE FRASES
        frases_aliento = getContext().getResources().getStringArray(R.array.frases_aliento);
        frases_aduladoras = getContext().getResources().getStringArray(R.array.frases_aduladoras);

        // Cleared before adding so the list holds exactly these four sounds.
        sonidos_ok.clear();
        sonidos_ok.add(R.raw.applause);
        sonidos_ok.add(R.raw.bravo);
        sonidos_ok.add(R.raw.yes);
        sonidos_ok.add(R.raw.yeah);


        desbloqueo = (TextView) v.findViewById(R.id.desbloqueo);



        // Publishes the current screen and the open level and country through Globales for code
        // outside this class to read.
        Globales.donde_app = "juegoinverso";

        Globales.n_id = nivel_id;
        Globales.s_id = subnivel_id;

        Nivel nivel = NivelesHelper.get_nivel_by_id(nivel_id);

        nivelJugando = nivel;

        // BANDERAS
        bandera1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flag view passes its fixed position 0 to 3; after the shuffle in
                // LoadBanderaGame that position holds a random one of the four flag ids.
                CheckBanderaCorrect(0);
            }
        });
        bandera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(1);
            }
        });
        bandera3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(2);
            }
        });
        bandera4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(3);
            }
        });


        // Title is the continent label plus the level title with every " 1" and " 2" removed; any
        // exception is only logged so view creation continues.
        try {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#333333'>" + getString(R.string.continente) + " " + Globales.nivelesNuevos.get(nivel_id - 1).titulo.replace(" 1", "").replace(" 2", "") + "</font>"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnProximoNivel = (Button) v.findViewById(R.id.btnProximoLevel);


        //SCORES MODAL
        if (LogrosHelper.get_shared_int("modoinverso_noMostrarMasCalificarnos") == 0) {
            // The rating prompt is considered only while the player has not opted out, and appears
            // once the count of countries passed in this mode, raised by mostrar_pasaste_nivel,
            // reaches Globales.mostrar_modal_calificar_cada.
            int ultimo_valor_pasados = LogrosHelper.get_shared_int("modoinverso_paisesSuperadosCounter");

            if (ultimo_valor_pasados >= Globales.mostrar_modal_calificar_cada) {
                // The count restarts at 0 before showing, so the prompt returns only after another
                // full batch of passed countries; the modal opens 500 ms later from the timer's
                // onFinish.
                LogrosHelper.guardar_shared("modoinverso_paisesSuperadosCounter", 0);
                //LANZO MODAL
                new CountDownTimer(500, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {


                    }

                    @Override
                    public void onFinish() {
                        mostrar_calificarnos();

                    }
                }.start();
            }
        }

        vida1 = (ImageView) v.findViewById(R.id.vida1);
        vida2 = (ImageView) v.findViewById(R.id.vida2);
        vida3 = (ImageView) v.findViewById(R.id.vida3);


        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!juego_iniciado) {
                        }


                    }
                });


        //AUTO OPEN
        GetNextRandomSubnivel();




        return v;
    }

    /**
     * Adds cantidad to the global coin total, persists it under monedas and refreshes the
     * on-screen counter.
     */
    private void AddMonedas(int cantidad) {
        Globales.monedas += cantidad;
        LogrosHelper.guardar_shared("monedas", Globales.monedas);
        txtMonedas.setText(Globales.monedas + "");
    }

    /**
     * Judges a tap on flag position indice, 0 to 3. A hit cancels the countdown, marks the country
     * passed for the run, scores it and opens the success modal; a miss plays the error sound and
     * either ends the run or takes a life and restarts the countdown.
     */
    private void CheckBanderaCorrect(int indice) {


        if (imgsBanderas.get(indice) == banderaImgCorrecta) {

            LogrosHelper.increment_ac(getContext());
            LogrosHelper.increment_respuestas_totales();
            cronometro.cancel();
            // Marks the country passed in the shared level list; GetNextRandomSubnivel skips it
            // for the rest of the run and SetNewScore counts it.
            Globales.nivelesNuevos.get(nivel_id - 1).subnivels.get(subnivel_id - 1).superado = true;

            // Example: an answer 3.4 s after pregunta_start gives 3400 / 1000 = 3 by long
            // division, so total is jganado + (10 - 3) * 5 = jganado + 35; an answer inside the
            // first second adds 50.
            pregunta_end = new Date().getTime();
            // puntaje: base más 5 por cada segundo restante
            total =(Globales.jganado+ (int)(10- ((pregunta_end - pregunta_start)/1000))*5);
            // correctas sums the scores of every hit since the last retry and is the figure
            // mostrar_perdiste reports.
            correctas += total;
            mostrar_pasaste_nivel();

        }else{
            LogrosHelper.reset_ac();
            AudioPlayer.PlayPreloadedSound(R.raw.error, getContext());
            cronometro.cancel();
            // The check comes before the decrement: at 3 lives a miss leaves 2 and empties the
            // third heart, and only a miss with 0 left ends the run.
            if(vidas==0){
               mostrar_perdiste();

            }else {
                vidas--;
                if(vidas==2){
                    vida3.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                }
                if(vidas==1){
                    vida2.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                }
                if(vidas==0){
                    vida1.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                }
                // A fresh full countdown for the same question; pregunta_start restarts too, so a
                // later hit is scored from this restart.
                CorrerCronometro();
            }
        }
    }

    /**
     * Starts a countdown of tiempo seconds that drains the progress bar every 10 ms. On expiry it
     * takes a life the same way a wrong tap does and starts again, or with no lives left shows the
     * loss modal.
     */
    private void CorrerCronometro(){

        // The score counts the seconds left on this countdown.
        pregunta_start = new Date().getTime();
        //corro el cronometro
        progressBar.setMax(tiempo*1000);
         cronometro = new CountDownTimer(tiempo*1000, 10) {
            public void onTick(long millisUntilFinished) {

                // Progress falls from tiempo*1000 toward 0, so the bar empties as time runs out.
                progressBar.setProgress((int)millisUntilFinished);


            }

            public void onFinish() {

                progressBar.setProgress(0);

                // Timeout mirrors a wrong answer: the life is taken only while vidas is above 0,
                // giving the same four-strike limit.
                if (vidas>0) {
                    LogrosHelper.reset_ac();
                    vidas--;
                    if(vidas==2){
                        vida3.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                    }
                    if(vidas==1){
                        vida2.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                    }
                    if(vidas==0){
                        vida1.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                    }
                    CorrerCronometro();
                }else{
                    mostrar_perdiste();
                }


            }
        }.start();
    }


    /**
     * Shows the question for the current subnivel_id: bumps the played counter, clamps the ids,
     * names the country, builds one correct and three distinct wrong flag ids, shuffles them into
     * the four views and starts the countdown.
     */
    public void LoadBanderaGame() {

        // Counts every question shown in this mode, including the reload after a retry.
        int paises_jugados = LogrosHelper.get_shared_int("modoinverso_paises_jugados") + 1;

        LogrosHelper.guardar_shared("modoinverso_paises_jugados", paises_jugados);

            txtMonedas.setText(Globales.monedas + "");

            LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + nivel_id +"_" + subnivel_id);

            // Example: subnivel_id 0 becomes 1, and 12 in a level of 10 countries becomes 10;
            // nivel_id below 1 becomes 1.
            if (subnivel_id < 1) subnivel_id = 1;
            if (nivel_id < 1) nivel_id = 1;
            if (subnivel_id > Globales.nivelesNuevos.get(nivel_id-1).subnivels.size()) subnivel_id = Globales.nivelesNuevos.get(nivel_id-1).subnivels.size();




            // Every "=" is removed from the title before it is shown.
            nombrePais.setText(Globales.nivelesNuevos.get(nivel_id - 1).subnivels.get(subnivel_id - 1).titulo.replace("=",""));


        imgsBanderas.clear();

                //bandera1
                int bandera1Int = getContext().getResources().getIdentifier(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id-1).imagen, "drawable", getContext().getPackageName());
                // The correct flag goes in first so GetRandomBandera's contains check keeps it
                // from being drawn again as a wrong choice.
                imgsBanderas.add(bandera1Int);
                banderaImgCorrecta = bandera1Int;

                // Each wrong flag is added before the next draw, so the three draws differ from
                // one another and from the correct flag.
                int bandera2Int = GetRandomBandera(imgsBanderas);
                imgsBanderas.add(bandera2Int);
                int bandera3Int = GetRandomBandera(imgsBanderas);
                imgsBanderas.add(bandera3Int);
                int bandera4Int = GetRandomBandera(imgsBanderas);
                imgsBanderas.add(bandera4Int);

        long seed = System.nanoTime();
        // A new nanoTime-seeded Random moves the correct flag to any of the four positions.
        Collections.shuffle(imgsBanderas, new Random(seed));


                bandera1.setImageResource(imgsBanderas.get(0));
                bandera2.setImageResource(imgsBanderas.get(1));
                bandera3.setImageResource(imgsBanderas.get(2));
                bandera4.setImageResource(imgsBanderas.get(3));

                //corro el cronometro


            CorrerCronometro();
    }

    /**
     * Draws random subnivels of the current level until one resolves to a drawable id not already
     * in bands, and returns that id.
     */
    private int GetRandomBandera(ArrayList<Integer> bands) {
        int newBandera = 0;
        // 0 means "not found yet", and getIdentifier returns 0 for an unknown drawable name, so
        // unresolved names are simply retried. The loop only ends if enough distinct resolvable
        // flags exist in the level beyond those already in bands.
        while (newBandera == 0) {
            Random rnd = new Random();
            int max = Globales.nivelesNuevos.get(nivel_id-1).subnivels.size()-1;
            // nextInt(max + 1) returns 0..size-1, any subnivel of the level.
            int randomIndice = rnd.nextInt(max + 1);
            int bandera = getContext().getResources().getIdentifier(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(randomIndice).imagen, "drawable", getContext().getPackageName());
            if (!bands.contains(bandera)) newBandera = bandera;
        }
        return newBandera;
    }

    /**
     * Shows the coin shop modal. Each purchase button starts MainActivity's billing flow for its
     * product with request code 10001 and the shared purchase listener, then closes the modal; the
     * purchase result is handled by that listener.
     */
    public void sin_monedas() {

        if (dialog!=null) dialog.dismiss();

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_comprar_monedas);

        Button boton100 = (Button) dialog.findViewById(R.id.comprar_100);
        boton100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS100, 10001, MainActivity.mPurchaseFinishedListener, "");

                dialog.dismiss();

            }
        });

        Button boton500 = (Button) dialog.findViewById(R.id.comprar_500);
        boton500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS500, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();


            }
        });

        Button boton1000 = (Button) dialog.findViewById(R.id.comprar_1000);
        boton1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS1000, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();

            }
        });

        Button botonCAds = (Button) dialog.findViewById(R.id.comprar_ads);
        botonCAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.NOADS, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        Button botonCerrar = (Button) dialog.findViewById(R.id.comprar_cerrar);
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Full-screen window with a transparent background, so the layout draws its own frame; the
        // other modals are set up the same way.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Returns a random entry of frases_aliento; min..max spans 0..length-1 inclusive, and an empty
     * array makes nextInt(0) throw IllegalArgumentException.
     */
    public String get_frase_aliento() {

        int min = 0;
        int max = frases_aliento.length -1;

        Random r = new Random();
        int index = r.nextInt((max - min) + 1) + min;

        return frases_aliento[index];
    }

    /**
     * Same pick as get_frase_aliento over frases_aduladoras; the success modal uses it as its
     * headline.
     */
    public String get_frase_aduladora() {

        int min = 0;
        int max = frases_aduladoras.length -1;

        Random r = new Random();
        int index = r.nextInt((max - min) + 1) + min;

        return frases_aduladoras[index];
    }

    /**
     * Picks one of the success sounds at random and plays it only when sound is on.
     */
    public void play_sound_ok() {

        int min = 0;
        int max = sonidos_ok.size() -1;

        Random r = new Random();
        int index = r.nextInt((max - min) + 1) + min;

        if (Globales.soundOn) AudioPlayer.PlayPreloadedSound(sonidos_ok.get(index), getContext());

    }

    /**
     * Leaves the game after a level is completed. If Globales.logros_superados holds new
     * achievements it shows section 6 first, replacing this fragment without a back-stack entry;
     * otherwise it applies Globales.proximo_modo and opens the section and level stored in the
     * proximo_ fields at subnivel 1, so callers fill those fields first, as mostrar_nivel_completo
     * does.
     */
    public void go_to_logros() {

        System.out.println("LOGROS SUPERADOS:" + Globales.logros_superados.size());

        // A score goes to Play Games only when the feature is on and the player is signed in.
        if (Globales.GPS_activada && Globales.GooglePlayServicesGSM.getSignedInGPGS() ) {

            int total_score_modo = 0;

            Globales.GooglePlayServicesGSM.submitScoreGPGS(total_score_modo);

        }

        if (Globales.logros_superados.size() > 0 ) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(6, 0,0));
            fragmentTransaction.commitAllowingStateLoss();

        } else {

            Globales.MODO_JUEGO = Globales.proximo_modo;

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(Globales.proximo_seccion, Globales.proximo_nivel_id, 1));
            fragmentTransaction.commitAllowingStateLoss();

        }

    }

    /**
     * Pulses btnProximoNivel from 1.05 to 1 scale on both axes: each animator runs 1300 ms and
     * repeats twice, so one cycle lasts 3900 ms, and scaleY's onAnimationEnd calls this method
     * again to start the next cycle.
     */
    public void animar_boton_proximo_nivel() {

        long tiempo_animacion = 1300;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnProximoNivel, "scaleX", 1.05f, 1f);
        scaleX.setDuration(tiempo_animacion);
        scaleX.setRepeatCount(2);


        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnProximoNivel, "scaleY", 1.05f, 1f);
        scaleY.setDuration(tiempo_animacion);
        scaleY.setRepeatCount(2);

        scaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animar_boton_proximo_nivel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scaleX.start();
        scaleY.start();
    }


    /**
     * Shows the rate-the-app modal. Closing with the checkbox ticked, or choosing to rate at all,
     * stores modoinverso_noMostrarMasCalificarnos as 1, which onCreateView checks before ever
     * showing it again.
     */
    private void mostrar_calificarnos() {
        if (dialog!=null) dialog.dismiss();
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_calificanos);

        final CheckBox noMostrarMasCheckCalificar = (CheckBox) dialog.findViewById(R.id.checknomostrarmas);

        Button btnCerrar = (Button) dialog.findViewById(R.id.goToCerrarModal);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (noMostrarMasCheckCalificar.isChecked()) LogrosHelper.guardar_shared("modoinverso_noMostrarMasCalificarnos", 1);

                dialog.dismiss();
            }
        });

        Button btnCalificar = (Button) dialog.findViewById(R.id.goToCalificar);
        btnCalificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogrosHelper.guardar_shared("modoinverso_noMostrarMasCalificarnos", 1);

                // Tries the store app's market scheme first and falls back to the web store page
                // when no activity can handle it.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }

                dialog.dismiss();

            }
        });


        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Celebrates unlocking the next level: plays winfinal, shows the next level's title, and moves
     * to mostrar_nivel_completo on a tap or after 10 seconds.
     */
    private void mostrar_desbloqueaste() {
        if (dialog!=null) dialog.dismiss();
        // The player releases itself on completion, so nothing else needs to hold or free it.
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.winfinal);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
        dialog = new Dialog(getContext());
        // Keeps this modal's identity so the delayed timer can tell whether another modal has
        // since replaced it in the shared field.
        final Dialog dialogDesbloqueo = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_desbloqueo);

        TextView txtPasaste = (TextView) dialog.findViewById(R.id.texto);
        // nivelesNuevos is 0-based while nivel_id is 1-based, so get(nivel_id) is the next level;
        // the caller in mostrar_pasaste_nivel only gets here when nivel_id is below the list size.
        txtPasaste.setText(getString(R.string.desbloqueaste_siguiente).replace("[nivel]", Globales.nivelesNuevos.get(nivel_id).titulo));


        final LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_desbloqueo);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mostrar_nivel_completo();
            }
        });

        new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Closes and moves on after 10 s only if the unlock dialog is still the one showing.
                // Tapping the container does the same at once.
                if (dialog == dialogDesbloqueo) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        mostrar_nivel_completo();
                    }
                }
            }
        }.start();

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Final modal once every country of every level is passed. Reset writes estado 0 for each
     * subnivel of each level and sets each level's modoinverso_NIVEL_n_HACK flag to 1, then opens
     * section 9; Exit opens section 9 with nothing changed.
     */
    private void mostrar_terminaste_juego() {
        if (dialog!=null) dialog.dismiss();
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

                for (int j = 0; j < Globales.nivelesNuevos.size(); j++) {
                    for (int i = 0; i < Globales.nivelesNuevos.get(j).subnivels.size(); i++) {
                        LogrosHelper.guardar_shared("modoinverso_estado_nivel_" + (j+1) + "_" + (i+1), 0);
                    }

                    SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("modoinverso_NIVEL_" + (j+1) + "_HACK", 1);
                    editor.commit();
                    editor.apply();
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(9, 0, 0));
                fragmentTransaction.commitAllowingStateLoss();


            }
        });

        Button botonExitFinal = (Button) dialog.findViewById(R.id.botonExitFinal);
        botonExitFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.out.println("SALIENDO");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(9, 0, 0));
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * True only when the stored estado of every subnivel in every level is 3; one other value
     * anywhere gives false, and an empty level list gives true.
     */
    private boolean FinishAllLevels(){
        boolean nivel_no_superado = false;
        for (int j = 0; j < Globales.nivelesNuevos.size(); j++) {

            for (int i = 0; i < Globales.nivelesNuevos.get(j).subnivels.size(); i++) {

                if (LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + (j+1) + "_" + (i+1)) != 3) nivel_no_superado = true;
            }
        }
        return !nivel_no_superado;
    }

    /**
     * Called when a run ends: compares this run's passed share of the level with the stored share
     * and writes only when the run is higher.
     */
    private void SetNewScore(){
        int porcentajeGuardado = GetPorcentajeActual();
        int superados = 0;

        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {

            if (Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado) superados++;
        }

        // Integer division truncates before ceil sees the value: 2 passed of 3 gives 200 / 3 = 66.
        int superadosActual = (int)Math.ceil(100*superados / Globales.nivelesNuevos.get(nivel_id-1).subnivels.size());



        if (superadosActual > porcentajeGuardado) {
            // Only a run that beats the stored percent rewrites every stored estado of this level
            // from the in-memory flags, 3 if passed and 0 otherwise. With none passed nothing is
            // written.
            for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {

                if (Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado) {
                    LogrosHelper.guardar_shared("modoinverso_estado_nivel_" + nivel_id + "_" + (j+1), 3);
                } else {
                    LogrosHelper.guardar_shared("modoinverso_estado_nivel_" + nivel_id + "_" + (j+1), 0);

                }
            }
        }




    }


    /**
     * Loss modal: saves progress through SetNewScore, shows the points summed in correctas and
     * plays ohno when sound is on.
     */
    private void mostrar_perdiste(){
        if (dialog!=null) dialog.dismiss();
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_perdiste);
        SetNewScore();

        TextView puntos = (TextView) dialog.findViewById(R.id.puntos);
        puntos.setText(getString(R.string.perdiste_puntaje).replace("[puntos]", correctas + ""));


        TextView vuelve = (TextView) dialog.findViewById(R.id.txtVolverIntentar);


        if (Globales.soundOn) AudioPlayer.PlayPreloadedSound(R.raw.ohno, getContext());

        LinearLayout btnVolverIntentar = (LinearLayout) dialog.findViewById(R.id.btnVolverIntentar);

        // Retry restores three lives and full hearts, zeroes the points, clears the run's passed
        // flags and reloads the subnivel_id that was showing, with no random pick.
        btnVolverIntentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                vidas=3;
                correctas=0;
                vida1.setImageResource(R.drawable.ic_favorite_black_24dp);
                vida2.setImageResource(R.drawable.ic_favorite_black_24dp);
                vida3.setImageResource(R.drawable.ic_favorite_black_24dp);
                ResetSubniveles();
                LoadBanderaGame();
            }
        });

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Counts passed countries in this run and in the stored estados; only when the run has more
     * does it write 3 for each country passed in the run, leaving the other stored values
     * untouched.
     */
    private void SaveResultsIfBetter() {

        int superados_ahora = 0;
        int superados_antes = 0;

        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            if (Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado) superados_ahora++;
            int estado = LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + nivel_id +"_" + (j+1));
            if (estado == 3) superados_antes++;
        }

        if (superados_ahora > superados_antes) {
            // guardar nuevo puntaje
            for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
                if (Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado) LogrosHelper.guardar_shared("modoinverso_estado_nivel_" + nivel_id + "_" + (j+1), 3);
            }
        }

    }


    /**
     * Sets superado to false for every subnivel of the current level in the shared list, which
     * starts a new run; anything else reading Globales.nivelesNuevos sees the change.
     */
    private void ResetSubniveles() {

        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            Globales.nivelesNuevos.get(nivel_id - 1).subnivels.get(j).superado = false;
        }

    }

    /**
     * Runs once no country of the level is pending: shows the end-of-game modal if FinishAllLevels
     * holds, otherwise a level-complete modal that unlocks the next level and routes onward
     * through go_to_logros.
     */
    private void mostrar_nivel_completo(){

        if(FinishAllLevels()){
            mostrar_terminaste_juego();
        } else {
            if (dialog!=null) dialog.dismiss();
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_modal_nivel_completo);

            // The last level has no next level: its button returns to the level list.
            final boolean hay_siguiente = nivel_id < Globales.nivelesNuevos.size();
            if (hay_siguiente) {
                SharedPreferences.Editor editor = Globales.sharedPref.edit();
                // Unlocks the next level both in prefs and in the in-memory list at index
                // nivel_id, which is the next level because the list is 0-based.
                editor.putInt("modoinverso_NIVEL_" + (nivel_id +1) + "_HACK", 1);
                editor.commit();
                editor.apply();
                Globales.nivelesNuevos.get(nivel_id).hackinverso = true;
            }

            System.out.println("NIVEL DESBLOQUEADO:X " + (nivel_id +1) );

            Button pasarNivel = (Button) dialog.findViewById(R.id.boton_siguente_nivel);
            pasarNivel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // Fills the proximo_ fields that go_to_logros reads: section 8 with the next
                    // level id, or on the last level section 11 with id 0.
                    Globales.logros_superados = LogrosHelper.check_logros(getContext());
                    Globales.proximo_modo = Globales.MODO_JUEGO;
                    Globales.proximo_seccion = hay_siguiente ? 8 : 11;
                    Globales.proximo_nivel_id = hay_siguiente ? nivel_id + 1 : 0;
                    Globales.proximo_subnivel_id = 1;
                    go_to_logros();
                }
            });

            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    /**
     * Stored percent of the level passed: counts estado 3 over the level's subnivels with integer
     * division, so 1 of 3 gives 33; a level with no subnivels makes the division throw
     * ArithmeticException.
     */
    private int GetPorcentajeActual(){
        int descifradas_na = 0;
        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            int estado_aux = LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + nivel_id +"_" + (j+1));
            if (estado_aux == 3) descifradas_na++;
        }
        return (int)Math.ceil(100*descifradas_na/Globales.nivelesNuevos.get(nivel_id-1).subnivels.size());
    }

    /**
     * Success modal for a correct answer: bumps the rating-prompt counter, stores estado 3 for
     * this country, shows its flag, name and desc text, counts up the points and credits them as
     * coins. Its share button either unlocks the next level or moves on to another country.
     */
    private void mostrar_pasaste_nivel(){


        if (dialog!=null) dialog.dismiss();


        play_sound_ok();
        // Feeds the counter that onCreateView compares with Globales.mostrar_modal_calificar_cada.
        LogrosHelper.guardar_shared("modoinverso_paisesSuperadosCounter",LogrosHelper.get_shared_int("modoinverso_paisesSuperadosCounter")+1);


        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_paso);


        final LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_dialog);
        Animation TogetheraniamtionBG = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescale);
        container.startAnimation(TogetheraniamtionBG);

        ImageView img_logro = (ImageView) dialog.findViewById(R.id.bandera);
        int imag_id = getContext().getResources().getIdentifier(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id-1).imagen, "drawable", getContext().getPackageName());
        img_logro.setImageResource(imag_id);

        TextView titulo = (TextView) dialog.findViewById(R.id.texto);
        titulo.setText(get_frase_aduladora());

        TextView pais = (TextView) dialog.findViewById(R.id.pais);
        pais.setText(getString(R.string.pais) +" " + Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id-1).completo.toUpperCase());

        TextView capital = (TextView) dialog.findViewById(R.id.capital);
        capital.setText(getString(R.string.capital) +" " +  Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id-1).desc.toUpperCase());

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.container_share_dialog);

        TextView pasonivel = (TextView) dialog.findViewById(R.id.pasonivel);

        //GUARDO DATOS

        LogrosHelper.guardar_shared("modoinverso_estado_nivel_"+nivel_id+"_"+subnivel_id, 3);

        // The pasonivel label shows only for the last subnivel of the level when the stored
        // percent, which already includes the estado 3 just written for this country, is 100.
        if (subnivel_id == Globales.nivelesNuevos.get(nivel_id-1).subnivels.size() && LogrosHelper.porcentaje_nivel_nuevos(nivel_id, "modoinverso_") == 100)
        {
            pasonivel.setVisibility(View.VISIBLE);
        }






        //RECALCULAR PORCENTAJE DEL NIVEL
        int descifradas_na = 0;

        System.out.println("SUBNIVELES: " + Globales.nivelesNuevos.get(nivel_id-1).subnivels.size());
        for (int j=0;j<Globales.nivelesNuevos.get(nivel_id-1).subnivels.size();j++) {
            // This loop keys the prefs by each subnivel's id field rather than by its 1-based
            // position, so its count agrees with the other loops only where the two are equal.
            int estado = LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + nivel_id +"_" + Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).id);
            System.out.println("SUBESTADO: " + (j+1) + " / " + estado);
            if (estado == 3) descifradas_na++;

        }

        // Math.max(1, size) keeps an empty level from dividing by zero. Example: 7 of 10 gives 70,
        // exactly the unlock threshold, while 6 of 9 gives 66 and misses it.
        final int porcentaje_na = (int)Math.ceil(100*descifradas_na/Math.max(1,Globales.nivelesNuevos.get(nivel_id-1).subnivels.size()));

        LinearLayout botonShare = (LinearLayout) dialog.findViewById(R.id.botonShare);
        botonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("ACERTADAS: " + porcentaje_na);

                dialog.dismiss();
                boolean desbloqueo = false;

                // 70% of the level's subnivels with estado 3 unlocks the next level. Below that,
                // or if the reward was already given, play continues with another country.
                // The last level has no next level to unlock.
                if (porcentaje_na >= 70 && nivel_id < Globales.nivelesNuevos.size()) {

                        System.out.println("NIVEL DESBLOQUEADO: " + (nivel_id +1) );

                        LogrosHelper.guardar_shared("modoinverso_nivel_desbloqueado_" + (nivel_id +1), 1);


                        // The next level's first estado is 0 until this reward is given; setting
                        // it to 1 below makes the coins and the unlock modal a one-time event per
                        // level.
                        int estado_ant = LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + (nivel_id +1) + "_1");

                        if (estado_ant == 0) {
                            //ENTREGAR PREMIO
                            LogrosHelper.guardar_shared("modoinverso_estado_nivel_" + (nivel_id + 1) + "_1", 1);
                            // Grants Globales.nsuperado coins; the unlock modal then leads to
                            // mostrar_nivel_completo instead of another country.
                            AddMonedas(Globales.nsuperado);
                            mostrar_desbloqueaste();
                            desbloqueo = true;
                        }

                }


                if (!desbloqueo) {
                    GetNextRandomSubnivel();
                }
                // Refreshes the counter after any coin change above.
                txtMonedas.setText(Globales.monedas + "");
            }
        });



        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        LinearLayout container_estrella1 = (LinearLayout) dialog.findViewById(R.id.container_estrella1);
        LinearLayout container_estrella2 = (LinearLayout) dialog.findViewById(R.id.container_estrella2);

        Animation TogetheraniamtionEstrellas = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescaleinfinite);
        TogetheraniamtionEstrellas.setRepeatMode(Animation.INFINITE);


        final TextView puntos_ganados = (TextView) dialog.findViewById(R.id.puntos_ganados);

        // counter restarts so the count-up runs from 0 to total; the coins are credited at once,
        // before the animation finishes.
        counter = 0;
        AddMonedas(total);


        // The count-up thread steps counter about every 4 ms and posts each label update to the UI
        // thread; with total 35 the loop runs 35 times, roughly 140 ms, and with total 0 or less
        // it shows nothing.
        new Thread(new Runnable() {
            public void run() {
                while (counter < total) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    puntos_ganados.post(new Runnable() {
                        public void run() {

                            puntos_ganados.setText("¡" + counter + " Puntos!");
                        }
                    });

                    counter++;
                }
            }
        }).start();

        // After one second the two star containers start the repeating rotate-scale animation and
        // pasastenivel plays.
        new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {


                container_estrella1.startAnimation(TogetheraniamtionEstrellas);
                container_estrella2.startAnimation(TogetheraniamtionEstrellas);

                AudioPlayer.PlayPreloadedSound(R.raw.pasastenivel, getContext());
            }
        }.start();

    }


    /**
     * Picks the next country for the run: collects the 1-based positions of subnivels not yet
     * marked superado, chooses one at random, stops the running countdown, blanks the four flag
     * views and loads the question. With none pending the level is complete.
     */
    private void GetNextRandomSubnivel() {

        // LoadBanderaGame's CorrerCronometro sets this again just before the countdown starts.
        pregunta_start = new Date().getTime();


        //GET NEXT RANDOM ID
        ArrayList<Integer> ids = new ArrayList<Integer>();

        for (int i = 0; i < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); i++) {
            LogrosHelper.get_shared_int("modoinverso_estado_nivel_" + nivel_id + "_" + (i+1));
            // Only the in-memory flag decides; stored estados from earlier runs do not cause a
            // country to be skipped.
            if (!Globales.nivelesNuevos.get(nivel_id -1).subnivels.get(i).superado) ids.add(i+1);
        }

        if (ids.size() > 0) {


            int indice = 0;
            if (ids.size() > 1) {
                Random r = new Random();
                int max = ids.size();
                int min = 1;
                // This equals nextInt(size), so with several pending the pick is 0..size-1. With
                // one pending, index 0 is used directly.
                indice = r.nextInt((max - min + 1)) + min -1;
            }






            // ids holds 1-based positions, so subnivel_id keeps the form LoadBanderaGame expects.
            subnivel_id = ids.get(indice);
            System.out.println("INDEX ELEGIDO: " + indice);
            // Cancels the previous question's countdown so its onFinish cannot take a life after
            // the new question appears.
            dispose();

            bandera1.setImageDrawable(null);
            bandera2.setImageDrawable(null);
            bandera3.setImageDrawable(null);
            bandera4.setImageDrawable(null);

            LoadBanderaGame();
        } else {
            mostrar_nivel_completo();
        }
    }


    /**
     * Stops the static countdown when the fragment is destroyed so it stops ticking against views
     * that are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dispose();

    }
    /**
     * Cancels the shared countdown if one was ever started, leaving the timer alone when none
     * exists, then asks the runtime for a garbage collection.
     */
    public static void dispose(){

        if(cronometro!=null){
            cronometro.cancel();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }
}
