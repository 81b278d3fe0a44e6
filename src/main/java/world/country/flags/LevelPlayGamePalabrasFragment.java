/*
 * Runs one level of a multiple-choice quiz: an image of a country from the current level is shown
 * with four name buttons, one correct and three drawn at random from the same level, under a
 * per-question countdown and three lives. onCreateView wires the views, clears the level's
 * in-memory superado flags and calls GetNextRandomSubnivel, which picks a pending subnivel and
 * hands it to LoadBanderaGame to fill the buttons and start CorrerCronometro. CheckBanderaCorrect
 * scores a tap: a right answer opens the pass dialog, whose share button either unlocks the next
 * level or loads the next pending question; wrong answers and timeouts spend lives until
 * mostrar_perdiste. Progress is kept in SharedPreferences keys prefixed modopalabras_ through
 * LogrosHelper and in the shared Globales level list. Every modal goes through the single dialog
 * field, which each show method dismisses before replacing it.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Keeps per-question and per-run state in instance fields; the countdown alone is static, so the
 * static dispose can cancel it.
 */
public class LevelPlayGamePalabrasFragment extends Fragment {

    /**
     * Heart icons for the three lives; vida3 empties when vidas drops to 2, vida2 at 1 and vida1
     * at 0.
     */
    private ImageView vida1;
    private ImageView vida2;
    private ImageView vida3;
    /**
     * Milliseconds since the epoch when the current question's clock started; set by
     * GetNextRandomSubnivel and by every CorrerCronometro, read only when a correct answer is
     * scored.
     */
    private long pregunta_start;
    /**
     * Time of the correct tap, taken with pregunta_start to get the elapsed seconds for the score.
     */
    private long pregunta_end;
    private TextView desbloqueo;
    /**
     * The one modal slot shared by every dialog this fragment opens; each show method dismisses
     * whatever it holds before storing a new Dialog, so at most one of these modals is on screen.
     */
    private Dialog dialog;

    private TextView txtMonedas;
    /**
     * Tappable containers for the four answers; bandera1..4 pass positions 0..3 to
     * CheckBanderaCorrect, and the matching texto1..4 hold the country names.
     */
    private LinearLayout bandera1, bandera2, bandera3, bandera4;
    private TextView texto1, texto2, texto3, texto4;
    private ImageView imgPregunta;
    private Button btnLogrosRestantes;
    private String[] frases_aliento;
    private String[] frases_aduladoras;
    private Button btnProximoNivel;
    /**
     * Raw sound resources for a correct answer, refilled in onCreateView; play_sound_ok picks one
     * at random.
     */
    private ArrayList<Integer> sonidos_ok = new ArrayList<>();
    private boolean juego_iniciado = false;

    /**
     * Zero-based subnivel indexes of the four offered answers in button order after the shuffle;
     * entry i is the answer behind container i+1.
     */
    private ArrayList<Integer> imgsBanderas = new ArrayList<>();
    /**
     * Zero-based index of the subnivel being asked, the one entry of imgsBanderas that counts as
     * correct.
     */
    int banderaImgCorrecta = 0;
    private boolean modalAyudas = false;
    private int nivel_id;
    private Nivel nivelJugando;
    /**
     * Seconds per question; CorrerCronometro turns it into a 10000 ms countdown and the progress
     * bar range.
     */
    private int tiempo = 10;
    /**
     * CorrerCronometro replaces this with a new timer on each start; static so dispose can reach
     * it without an instance.
     */
    public static CountDownTimer cronometro;
    private int subnivel_id;
    private ProgressBar progressBar;
    /**
     * Lives left, from 3 down to 0; a miss with 0 lives left ends the run.
     */
    private int vidas = 3;
    /**
     * Value shown by the animated points counter in the pass dialog; reset to 0 before each
     * count-up.
     */
    private int counter = 0;
    /**
     * Points for the latest correct answer, also added to the coin balance.
     */
    private int total = 0;
    /**
     * Running sum of total over the run, shown on the lose dialog and reset to 0 on retry.
     */
    private int correctas = 0;
    private static Typeface mTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "bornaddict.ttf");

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", "PAIS VISTO");
        MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1, parameters);


        // The arguments must carry the 1-based level id under "id" and the subnivel under
        // "subnivel"; without a Bundle, getInt fails with NullPointerException. The subnivel
        // passed in is replaced once GetNextRandomSubnivel runs at the end of this method.
        Bundle bundle = this.getArguments();
        nivel_id = bundle.getInt("id");
        subnivel_id = bundle.getInt("subnivel");

        ((MainActivity) getActivity()).getSupportActionBar().hide();

        sonidos_ok = new ArrayList<>();

        View v = inflater.inflate(R.layout.layout_level_playgame_palabras, container, false);

        final ImageView soundbtn = (ImageView) v.findViewById(R.id.sonido);
        if(Globales.soundOn) {
            soundbtn.setImageResource(R.drawable.soundon2);
        } else {
            soundbtn.setImageResource(R.drawable.soundoff2);
        }
        imgPregunta = (ImageView) v.findViewById(R.id.img_pregunta);
        // Boton para el Sonido
        soundbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the global sound flag and persists it under "sound": 2 when turned off,
                // 1 when turned on.
                if(Globales.soundOn) {
                    Globales.soundOn = false;
                    soundbtn.setImageResource(R.drawable.soundoff2);
                    final SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("sound", 2);
                    editor.commit(); // commit changes
                    editor.apply();
                } else {
                    Globales.soundOn = true;
                    soundbtn.setImageResource(R.drawable.soundon2);

                    final SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("sound", 1);
                    editor.commit(); // commit changes
                    editor.apply();
                }
            }
        });

        bandera1 = (LinearLayout) v.findViewById(R.id.container_texto1);
        bandera2 = (LinearLayout) v.findViewById(R.id.container_texto2);
        bandera3 = (LinearLayout) v.findViewById(R.id.container_texto3);
        bandera4 = (LinearLayout) v.findViewById(R.id.container_texto4);

        texto1 = (TextView) v.findViewById(R.id.texto1);
        texto2 = (TextView) v.findViewById(R.id.texto2);
        texto3 = (TextView) v.findViewById(R.id.texto3);
        texto4 = (TextView) v.findViewById(R.id.texto4);

        vida1 = (ImageView) v.findViewById(R.id.vida1);
        vida2 = (ImageView) v.findViewById(R.id.vida2);
        vida3 = (ImageView) v.findViewById(R.id.vida3);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setInterpolator(new BounceInterpolator());

        // The banner ad loads only when Globales shows no no-ads purchase and the stored
        // noads_coins value is 0.
        int coins_noads = LogrosHelper.get_shared_int("noads_coins");
        if(!Globales.NOADS_BOUGHT && coins_noads == 0) {
            AdView mAdView = (AdView) v.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        txtMonedas = (TextView) v.findViewById(R.id.monedascount);
        // The label shows Globales.monedas, which AddMonedas keeps in step with the stored
        // "monedas" value.
        txtMonedas.setText("" + Globales.monedas);
        // Tapping the coin icon opens the purchase modal.
        LinearLayout icono_moneda = (LinearLayout) v.findViewById(R.id.icono_moneda);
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
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(5,0, 0), null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });



        // Both phrase arrays must be non-empty, since get_frase_aliento and get_frase_aduladora
        // index them at random.
        this.frases_aliento = getContext().getResources().getStringArray(R.array.frases_aliento);
        this.frases_aduladoras = getContext().getResources().getStringArray(R.array.frases_aduladoras);

        sonidos_ok.clear();
        sonidos_ok.add(R.raw.applause);
        sonidos_ok.add(R.raw.bravo);
        sonidos_ok.add(R.raw.yes);
        sonidos_ok.add(R.raw.yeah);


        desbloqueo = (TextView) v.findViewById(R.id.desbloqueo);


        // Records in the shared Globales which screen is open and which level and subnivel are in
        // play, for code outside this fragment.
        Globales.donde_app = "juegoinverso";
        Globales.n_id = nivel_id;
        Globales.s_id = subnivel_id;


        // Get Nivel Actual
        Nivel nivel = NivelesHelper.get_nivel_by_id(nivel_id);
        nivelJugando = nivel;

        // Boton 1
        bandera1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(0);
            }
        });
        // Boton 2
        bandera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(1);
            }
        });
        // Boton 3
        bandera3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(2);
            }
        });
        // Boton 4
        bandera4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBanderaCorrect(3);
            }
        });

        // The title uses the level's title with " 1" and " 2" removed; any exception, such as an
        // index outside nivelesNuevos, is printed and the title is left as it was.
        try {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#333333'>" + getString(R.string.continente) + " " + Globales.nivelesNuevos.get(nivel_id - 1).titulo.replace(" 1", "").replace(" 2", "") + "</font>"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        btnProximoNivel = (Button) v.findViewById(R.id.btnProximoLevel);

        // Mostrar el modal para calificarnos cada cierta cantidad de paises superados
        if (LogrosHelper.get_shared_int("modopalabras_noMostrarMasCalificarnos") == 0) {
            int ultimo_valor_pasados = LogrosHelper.get_shared_int("modopalabras_paisesSuperadosCounter");
            if (ultimo_valor_pasados >= Globales.mostrar_modal_calificar_cada) {
                LogrosHelper.guardar_shared("modopalabras_paisesSuperadosCounter", 0);
                new CountDownTimer(500, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        mostrar_calificarnos();
                    }
                }.start();
            }
        }


        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (juego_iniciado == false) {
                }
            }
        });
        // Clears the in-memory superado flags of this level, which the flag game shares, so every
        // country is pending again. Stored estado values are left as they are.
        ResetSubniveles();
        // Picks the first question; LoadBanderaGame, reached through this call, also starts the
        // first countdown.
        GetNextRandomSubnivel();
        return v;
    }

    /**
     * Adds to the in-memory balance, stores it under "monedas" and refreshes the label; a negative
     * amount lowers the balance.
     */
    private void AddMonedas(int cantidad) {
        Globales.monedas += cantidad;
        LogrosHelper.guardar_shared("monedas", Globales.monedas);
        txtMonedas.setText("" + Globales.monedas);
    }

    /**
     * Scores a tap on answer position indice (0..3). A match with banderaImgCorrecta cancels the
     * countdown, marks the subnivel superado in memory, adds the points and opens the pass dialog;
     * a miss resets the streak, plays the error sound and either ends the run or spends a life and
     * restarts the countdown for the same question.
     */
    private void CheckBanderaCorrect(int indice) {
        if(imgsBanderas.get(indice) == banderaImgCorrecta) {
            // Respondido bien
            LogrosHelper.increment_ac(getContext());
            LogrosHelper.increment_respuestas_totales();
            pregunta_end = new Date().getTime();
            // Points are Globales.jganado plus 5 for each whole second left of the 10: a tap 3.7 s
            // after the clock started gives 3 by integer division, so (10 - 3) * 5 = 35 on top of
            // jganado.
            total = (Globales.jganado + ((int)(10-((pregunta_end - pregunta_start)/1000))*5));
            correctas += total;
            cronometro.cancel();
            Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id-1).superado = true;
            // The pass dialog opens before the tapped container turns green, both within the same
            // click.
            mostrar_pasaste_nivel();
            if(indice == 0) {
                bandera1.setBackgroundResource(R.drawable.shape_background_layout_verde);
                texto1.setTextColor(Color.WHITE);
            }
            if(indice == 1) {
                bandera2.setBackgroundResource(R.drawable.shape_background_layout_verde);
                texto2.setTextColor(Color.WHITE);
            }
            if(indice == 2) {
                bandera3.setBackgroundResource(R.drawable.shape_background_layout_verde);
                texto3.setTextColor(Color.WHITE);
            }
            if(indice == 3) {
                bandera4.setBackgroundResource(R.drawable.shape_background_layout_verde);
                texto4.setTextColor(Color.WHITE);
            }
        }
        else {
            // Respondido mal
            LogrosHelper.reset_ac();
            if(indice == 0) {
                bandera1.setBackgroundResource(R.drawable.shape_background_layout_rojo);
                texto1.setTextColor(Color.WHITE);
            }
            if(indice == 1) {
                bandera2.setBackgroundResource(R.drawable.shape_background_layout_rojo);
                texto2.setTextColor(Color.WHITE);
            }
            if(indice == 2) {
                bandera3.setBackgroundResource(R.drawable.shape_background_layout_rojo);
                texto3.setTextColor(Color.WHITE);
            }
            if(indice == 3) {
                bandera4.setBackgroundResource(R.drawable.shape_background_layout_rojo);
                texto4.setTextColor(Color.WHITE);
            }
            AudioPlayer.PlayPreloadedSound(R.raw.error, getContext());

            cronometro.cancel();

            // The check comes before the decrement, so with 3 lives the run ends on the fourth
            // miss: 3 to 2 to 1 to 0, then mostrar_perdiste.
            if(vidas == 0) {
                mostrar_perdiste();

            } else {
                vidas--;
                if(vidas == 2) {
                    vida3.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                }
                if(vidas == 1) {
                    vida2.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                }
                if(vidas == 0) {
                    vida1.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                }
                // The same four answers stay on screen; only the clock restarts.
                CorrerCronometro();
            }
        }
    }


    /**
     * Starts a fresh countdown of tiempo seconds, ticking every 10 ms to drain the progress bar
     * from 10000 to 0. On expiry with lives left it spends one, empties the matching heart and
     * calls itself again for the same question; with none left it shows the lose dialog.
     */
    private void CorrerCronometro() {

        // The score counts the seconds left on this countdown.
        pregunta_start = new Date().getTime();
        progressBar.setMax(tiempo*1000);
        cronometro = new CountDownTimer(tiempo*1000, 10) {
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int)millisUntilFinished);
            }
            public void onFinish() {
                progressBar.setProgress(0);
                // A timeout with 1 life left drops to 0 and starts another countdown; only the
                // next expiry ends the run.
                if(vidas > 0) {
                    LogrosHelper.reset_ac();
                    vidas--;
                    if(vidas == 2) {
                        vida3.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                    }
                    if(vidas == 1) {
                        vida2.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                    }
                    if(vidas == 0) {
                        vida1.setImageResource(R.drawable.__ic_favorite_border_black_24dp);
                    }
                    CorrerCronometro();
                } else {
                    // PERDISTE
                    mostrar_perdiste();
                }

            }
        }.start();

    }

    /**
     * Reads the stored percentage of this level's subnivels in state 3, keyed
     * modopalabras_estado_nivel_{level}_{1-based position}.
     */
    private int GetPorcentajeActual() {
        int descifradas_na = 0;

        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            if(LogrosHelper.get_shared_int("modopalabras_estado_nivel_" + nivel_id + "_" + (j+1)) == 3) { // Descifrada
                descifradas_na++;
            }
        }
        // Integer division runs before Math.ceil, so the value is truncated: 2 of 3 gives 200 / 3
        // = 66. A level with no subnivels throws ArithmeticException here.
        final int porcentaje_na = (int)Math.ceil(descifradas_na*100/Globales.nivelesNuevos.get(nivel_id-1).subnivels.size());

        return porcentaje_na;
    }


    /**
     * Fills the screen for subnivel_id: cancels any countdown, restores the neutral button look,
     * counts the play, shows the question image, builds the four answers and starts a new
     * countdown.
     */
    public void LoadBanderaGame() {

        if(cronometro != null) {
            cronometro.cancel();
        }

        // Reset de botones
        bandera1.setBackgroundResource(R.drawable.shape_background_layout);
        texto1.setTextColor(Color.BLACK);
        bandera2.setBackgroundResource(R.drawable.shape_background_layout);
        texto2.setTextColor(Color.BLACK);
        bandera3.setBackgroundResource(R.drawable.shape_background_layout);
        texto3.setTextColor(Color.BLACK);
        bandera4.setBackgroundResource(R.drawable.shape_background_layout);
        texto4.setTextColor(Color.BLACK);

        // Aumentar el contador de banderas jugadas
        int paises_jugados = LogrosHelper.get_shared_int("modopalabras_paises_jugados") + 1;
        LogrosHelper.guardar_shared("modopalabras_paises_jugados", paises_jugados);

        txtMonedas.setText("" + Globales.monedas);


        // The question image is the subnivel's imagen name with "md" appended; getIdentifier
        // returns 0 when no such drawable exists.
        int imag_id = getContext().getResources().getIdentifier(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id - 1).imagen + "md", "drawable", getContext().getPackageName());
        imgPregunta.setImageResource(imag_id);

        int estado_actual = LogrosHelper.get_shared_int("modopalabras_estado_nivel_" + nivel_id + "_" + (subnivel_id));


        // Clamps both ids to at least 1 and subnivel_id to at most the level's subnivel count, so
        // the index used for the correct answer stays inside the list.
        if(subnivel_id < 1) {
            subnivel_id = 1;
        }
        if(nivel_id < 1) {
            nivel_id = 1;
        }


        if(subnivel_id > Globales.nivelesNuevos.get(nivel_id-1).subnivels.size()) {
            subnivel_id = Globales.nivelesNuevos.get(nivel_id-1).subnivels.size();
        }



        imgsBanderas.clear();
        int bandera1Int;
        int bandera2Int;
        int bandera3Int;
        int bandera4Int;
        // The correct answer is the zero-based index of the asked subnivel; it goes in first so
        // GetRandomPais never returns it.
        bandera1Int = subnivel_id-1;

        imgsBanderas.add(bandera1Int);
        banderaImgCorrecta = bandera1Int;


        // Each draw excludes every index already chosen, so the four answers are distinct; the
        // level needs at least four subnivels or GetRandomPais never returns.
        bandera2Int = GetRandomPais(imgsBanderas);
        imgsBanderas.add(bandera2Int);

        bandera3Int = GetRandomPais(imgsBanderas);
        imgsBanderas.add(bandera3Int);

        bandera4Int = GetRandomPais(imgsBanderas);
        imgsBanderas.add(bandera4Int);

        long seed = System.nanoTime();
        // Shuffling moves the correct index to a random button; banderaImgCorrecta keeps its
        // value, so CheckBanderaCorrect still finds the answer by value.
        Collections.shuffle(imgsBanderas, new Random(seed));

        // Each label shows the uppercased titulo of the subnivel at that button's index.
        texto1.setText(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(imgsBanderas.get(0)).titulo.toUpperCase());
        texto2.setText(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(imgsBanderas.get(1)).titulo.toUpperCase());
        texto3.setText(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(imgsBanderas.get(2)).titulo.toUpperCase());
        texto4.setText(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(imgsBanderas.get(3)).titulo.toUpperCase());

        System.out.println("VALORES: " + TextUtils.join(" - ", imgsBanderas) + " ===> " + bandera1Int);

        CorrerCronometro();


    }


    /**
     * Returns a subnivel index in the range 0..size-1 that is not already in bands; -1 is the "not
     * found yet" value. The loop only ends if such an index exists.
     */
    private int GetRandomPais(ArrayList<Integer> bands) {
        int newBandera = -1;
        while (newBandera == -1) {
            // Seleccionar un indice de imagen randomica
            Random rnd = new Random();
            // Draws uniformly from 0..size-1: with 5 subnivels and 4 already in bands, each try
            // hits the one free index with chance 1 in 5.
            int max = Globales.nivelesNuevos.get(nivel_id-1).subnivels.size()-1;
            int randomIndice = rnd.nextInt(max + 1);
            int bandera = randomIndice;
            if (!bands.contains(bandera)) {
                newBandera = bandera;
            }
        }
        return newBandera;
    }


    /**
     * Opens the coin and no-ads shop modal in the shared dialog slot.
     */
    public void sin_monedas() {

        if(dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_modal_comprar_monedas);

        // Set the custom dialog components - text, image and button
        // Listener for close dialog
        Button boton100 = (Button) dialog.findViewById(R.id.comprar_100);
        boton100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each purchase button starts the billing flow for its product through
                // MainActivity's helper with request code 10001, then closes the modal; the result
                // goes to MainActivity.mPurchaseFinishedListener.
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS100, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();

            }
        });

        // Listener for close dialog
        Button boton500 = (Button) dialog.findViewById(R.id.comprar_500);
        boton500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS500, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        // Listener for close dialog
        Button boton1000 = (Button) dialog.findViewById(R.id.comprar_1000);
        boton1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.COINS1000, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        // Listener for close dialog
        Button botonCAds = (Button) dialog.findViewById(R.id.comprar_ads);
        botonCAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), InAppConsumibles.NOADS, 10001, MainActivity.mPurchaseFinishedListener, "");
                dialog.dismiss();
            }
        });

        // Listener for close dialog
        Button botonCerrar = (Button) dialog.findViewById(R.id.comprar_cerrar);
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // Full-screen window with a transparent background, so only the layout's own shapes show;
        // every modal here ends with the same setup.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * max - min + 1 equals the array length, so nextInt yields a uniform index 0..length-1. An
     * empty array makes nextInt(0) throw IllegalArgumentException.
     */
    public String get_frase_aliento() {
        int min = 0;
        int max = frases_aliento.length-1;

        Random r = new Random();
        int index = r.nextInt(max - min + 1) + min;

        return frases_aliento[index];
    }

    /**
     * Same draw as get_frase_aliento over frases_aduladoras; supplies the pass dialog heading.
     */
    public String get_frase_aduladora() {
        int min = 0;
        int max = frases_aduladoras.length-1;

        Random r = new Random();
        int index = r.nextInt(max - min + 1) + min;

        return frases_aduladoras[index];
    }

    /**
     * Draws one of the four sounds in sonidos_ok; the index is chosen even when sound is off, but
     * then nothing plays.
     */
    public void play_sound_ok() {
        int min = 0;
        int max = sonidos_ok.size()-1;

        Random r = new Random();
        int index = r.nextInt(max - min + 1) + min;

        if(Globales.soundOn) {
            AudioPlayer.PlayPreloadedSound(sonidos_ok.get(index), getContext());
        }
    }



    /**
     * Routes after the level-complete dialog: a non-empty Globales.logros_superados opens section
     * 6 without a back-stack entry; otherwise MODO_JUEGO is set from proximo_modo and the section
     * and level stored in Globales.proximo_* open with a back-stack entry.
     */
    public void go_to_logros() {

        System.out.println("LOGROS SUPERADOS:"+Globales.logros_superados.size());
        // Check for logros en otros fragments (si existe uno superado entonces se muestra el panel de logros nuevos)
        if(Globales.GPS_activada && Globales.GooglePlayServicesGSM.getSignedInGPGS()) {
            // When Google Play Games is on and signed in, a score of 0 is submitted.
            int total_score_modo = 0;
            Globales.GooglePlayServicesGSM.submitScoreGPGS(total_score_modo);
        }
        if(Globales.logros_superados.size() > 0) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(6, 0, 0), null);
            fragmentTransaction.commitAllowingStateLoss();

        } else {
            // Evaluar por el juego interactivo
            Globales.MODO_JUEGO = Globales.proximo_modo;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(Globales.proximo_seccion, Globales.proximo_nivel_id, 1), null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * Pulses btnProximoNivel from 105% to normal size on both axes: 1300 ms per run plus two
     * repeats, 3900 ms in all. The end listener on scaleY calls this method again, so the pulse
     * repeats without end.
     */
    public void animar_boton_proximo_nivel() {
        long tiempo_animacion = 1300;
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnProximoNivel, "scaleX", 1.05f, 1f);
        scaleX.setDuration(tiempo_animacion);
        scaleX.setRepeatCount(2);

        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnProximoNivel, "scaleY", 1.05f, 1f);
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


        // Seteando el tamaño normal
        scaleX.start();
        scaleY.start();
    }


    /**
     * Rating modal. Closing stores the opt-out only when the checkbox is ticked; rating always
     * stores it, then opens the store listing for this package, falling back to the Play Store web
     * page when no app handles the market link.
     */
    private void mostrar_calificarnos() {

        if(dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_modal_calificanos);

        // Set the custom dialog components - text, image and button
        // Listener for close dialog
        final CheckBox noMostrarMasCheckCalificar = (CheckBox) dialog.findViewById(R.id.checknomostrarmas);

        Button btnCerrar = (Button) dialog.findViewById(R.id.goToCerrarModal);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(noMostrarMasCheckCalificar.isChecked()) {
                    LogrosHelper.guardar_shared("modopalabras_noMostrarMasCalificarnos", 1);
                }

                dialog.dismiss();
            }
        });

        // Listener for close dialog
        Button btnCalificar  = (Button) dialog.findViewById(R.id.goToCalificar);
        btnCalificar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogrosHelper.guardar_shared("modopalabras_noMostrarMasCalificarnos", 1);
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
                dialog.dismiss();

            }
        });


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Shown after a new level is unlocked: plays the win sound, names the next level, and leads to
     * mostrar_nivel_completo on a tap or after 10 s.
     */
    private void mostrar_desbloqueaste() {

        if(dialog != null) {
            dialog.dismiss();
        }

        // The MediaPlayer releases itself once playback completes.
        final MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.winfinal);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start(); // no need to call prepare(); create() does that for you

        dialog = new Dialog(getContext());
        // Keeps this particular Dialog so the timer below can tell whether a later modal has
        // replaced it in the shared field.
        final Dialog dialogDesbloqueo = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_desbloqueo);

        // Set the custom dialog components - text, image and button
        TextView txtPasaste = (TextView) dialog.findViewById(R.id.texto);
        // nivelesNuevos is 0-based and nivel_id 1-based, so index nivel_id is the next level; this
        // dialog opens only when such a level exists.
        txtPasaste.setText(getString(R.string.desbloqueaste_siguiente).replace("[nivel]", Globales.nivelesNuevos.get(nivel_id).titulo));

        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_desbloqueo);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mostrar_nivel_completo();
            }
        });

        // Advances on its own after 10 s if this dialog is still the one showing, so the player
        // is not stuck when nobody taps it.
        new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                if(dialog == dialogDesbloqueo && dialog.isShowing()) {
                    dialog.dismiss();
                    mostrar_nivel_completo();
                }
            }
        }.start();

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Shown when every subnivel of every level is stored as state 3. Reset writes state 0 for all
     * subnivels and sets each level's modopalabras_NIVEL_{n}_HACK flag to 1, then opens section 9;
     * exit opens section 9 with nothing changed.
     */
    private void mostrar_terminaste_juego() {


        if(dialog != null) {
            dialog.dismiss();
        }

        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.winfinal);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start(); // no need to call prepare(); create() does that for you


        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_modal_termino_juego);

        // Set the custom dialog components - text, image and button
        // Listener for close dialog
        Button botonReset = (Button) dialog.findViewById(R.id.botonReset);
        botonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                for(int j = 0; j < Globales.nivelesNuevos.size(); j++) {

                    for(int i = 0; i < Globales.nivelesNuevos.get(j).subnivels.size(); i++) {
                        LogrosHelper.guardar_shared("modopalabras_estado_nivel_" + (j + 1) + "_" + (i + 1), 0); // Reset el nivel, dejarlo como PENDIENTE
                    }
                    final SharedPreferences.Editor editor = Globales.sharedPref.edit();
                    editor.putInt("modopalabras_NIVEL_" + (j+1) +"_HACK", 1);
                    editor.commit(); // commit changes
                    editor.apply();
                }


                // Cerrar el juego
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(9,0,0), null);
                fragmentTransaction.commitAllowingStateLoss();

            }
        });

        Button botonExitFinal = (Button) dialog.findViewById(R.id.botonExitFinal);
        botonExitFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Cerrar el juego
                System.out.println("SALIENDO");

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(9,0,0), null);
                fragmentTransaction.commitAllowingStateLoss();

            }
        });


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * True only when every stored estado of every level is 3; the loop keeps going after the first
     * miss. With no levels it returns true.
     */
    private boolean FinishAllLevels() {
        boolean nivel_no_superado = false;
        for(int j = 0; j < Globales.nivelesNuevos.size(); j++) {

            for(int i = 0; i < Globales.nivelesNuevos.get(j).subnivels.size(); i++) {
                int estado_actual = LogrosHelper.get_shared_int("modopalabras_estado_nivel_" + (j + 1) + "_" + (i + 1));
                if(estado_actual != 3) {
                    // No superado
                    nivel_no_superado = true;
                }
            }
        }
        if(nivel_no_superado) {
            return false;
        }
        else {
            return true;
        }
    }


    /**
     * Persists this run's in-memory progress. Subnivels flagged superado are stored as state 3 and
     * all others as 0. This only happens when the run's percentage beats the stored one. With none
     * passed nothing is written.
     */
    private void SetNewScore() {

        int porcentaje_actual = 0;
        porcentaje_actual = GetPorcentajeActual();

        int superados = 0;
        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            if(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado) {
                superados ++;
            }
        }
        // Both percentages truncate the same way: with 10 subnivels, 4 superado in this run gives
        // 40, written only if the stored states give less, say 3 of 10 for 30.
        final int superadosActual = (int)Math.ceil(superados*100/Globales.nivelesNuevos.get(nivel_id-1).subnivels.size());
        if(superadosActual > porcentaje_actual) {


            // Marcarlo como completo
            for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
                if(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado) {
                    LogrosHelper.guardar_shared("modopalabras_estado_nivel_" + nivel_id + "_" + (j + 1), 3); // Descifrada
                } else {
                    LogrosHelper.guardar_shared("modopalabras_estado_nivel_" + nivel_id + "_" + (j + 1), 0); // Reset el nivel, dejarlo como PENDIENTE
                }
            }


        }

    }

    /**
     * Clears only the in-memory superado flags of this level's subnivels; nothing is written to
     * preferences.
     */
    private void ResetSubniveles() {
        for (int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).superado = false; // Reset el nivel, dejarlo como PENDIENTE
        }
    }





    /**
     * Lose dialog: stores the run's progress through SetNewScore, shows the points in correctas
     * and plays the lose sound when sound is on.
     */
    private void mostrar_perdiste() {
        if(dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_perdiste);


        // Set the custom dialog components - text, image and button

        SetNewScore();

        TextView puntos = (TextView) dialog.findViewById(R.id.puntos);
        puntos.setText(getString(R.string.perdiste_puntaje).replace("[puntos]","" + correctas));
        TextView view = (TextView) dialog.findViewById(R.id.txtVolverIntentar);




        if(Globales.soundOn) {
            AudioPlayer.PlayPreloadedSound(R.raw.ohno, getContext());
        }

        // SetListeners
        LinearLayout btnVolverIntentar = (LinearLayout) dialog.findViewById(R.id.btnVolverIntentar);
        btnVolverIntentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry restores three lives, zero points and full hearts, clears the superado
                // flags and reloads the question for the current subnivel_id rather than drawing a
                // new one.
                vidas = 3;
                correctas = 0;
                vida1.setImageResource(R.drawable.ic_favorite_black_24dp);
                vida2.setImageResource(R.drawable.ic_favorite_black_24dp);
                vida3.setImageResource(R.drawable.ic_favorite_black_24dp);



                ResetSubniveles(); // reset de los niveles, marcar como PENDIENTE
                LoadBanderaGame();

            }
        });


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();



    }



    /**
     * Ends a level: if every level is complete in preferences the game-over dialog opens;
     * otherwise the level-complete dialog unlocks the next level, if any, and its button routes
     * through go_to_logros.
     */
    private void mostrar_nivel_completo() {

        if(FinishAllLevels()) {
            mostrar_terminaste_juego();
        }
        else {
            if(dialog != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.layout_modal_nivel_completo);

            // Desbloquear el siguiente nivel
            // The last level has no next level: its button returns to the level list.
            final boolean hay_siguiente = nivel_id < Globales.nivelesNuevos.size();
            if (hay_siguiente) {
                final SharedPreferences.Editor editor = Globales.sharedPref.edit();
                // The stored key uses the 1-based id nivel_id + 1, while the in-memory list takes
                // the 0-based index nivel_id for the same next level.
                editor.putInt("modopalabras_NIVEL_" + (nivel_id+1) +"_HACK", 1);
                editor.commit(); // commit changes
                editor.apply();
                Globales.nivelesNuevos.get(nivel_id).hackinverso = true;
            }

            System.out.println("NIVEL DESBLOQUEADO:X " + (nivel_id+1));

            Button pasarNivel = (Button) dialog.findViewById(R.id.boton_siguente_nivel);
            pasarNivel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Achievements are evaluated and the next destination stored in Globales here,
                    // before go_to_logros reads them.
                    Globales.logros_superados = LogrosHelper.check_logros(getContext());
                    Globales.proximo_modo = Globales.MODO_JUEGO;
                    Globales.proximo_seccion = hay_siguiente ? 13 : 12;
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
     * Pass dialog for a correct answer: plays a success sound, bumps the rating counter, shows the
     * flag, a praise line, name and capital, stores the subnivel as state 3, computes the level
     * percentage for the share button and counts the earned points up on screen.
     */
    private void mostrar_pasaste_nivel() {
        if(dialog != null) {
            dialog.dismiss();
        }


        play_sound_ok();
        // This counter feeds the rating modal check in onCreateView.
        LogrosHelper.guardar_shared("modopalabras_paisesSuperadosCounter", LogrosHelper.get_shared_int("modopalabras_paisesSuperadosCounter") + 1);

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_modal_paso);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container_dialog);

        Animation Togetheraniamtion = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescale);
        container.startAnimation(Togetheraniamtion);



        // Set the custom dialog components - text, image and button
        ImageView img_logro = (ImageView) dialog.findViewById(R.id.bandera);
        // The dialog image name is used without the "md" suffix that the question image adds.
        int imag_id = getContext().getResources().getIdentifier(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id - 1).imagen, "drawable", getContext().getPackageName());
        img_logro.setImageResource(imag_id);

        TextView titulo = (TextView) dialog.findViewById(R.id.texto);
        titulo.setText(get_frase_aduladora());



        TextView pais = (TextView) dialog.findViewById(R.id.pais);
        // completo goes under the pais label and desc under the capital label, both uppercased.
        pais.setText(getString(R.string.pais) + " " + Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id - 1).completo.toUpperCase());


        TextView capital = (TextView) dialog.findViewById(R.id.capital);
        capital.setText(getString(R.string.capital) + " " + Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(subnivel_id - 1).desc.toUpperCase());


        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.container_share_dialog);
        final TextView pasonivel = (TextView) dialog.findViewById(R.id.pasonivel);
        // The current subnivel is stored as state 3 (descifrada) before the checks, so this answer
        // is included in the level percentage and in porcentaje_na.
        LogrosHelper.guardar_shared("modopalabras_estado_nivel_"+(nivel_id)+"_"+(subnivel_id), 3);
        // The passed-level note shows only on the level's last subnivel and when LogrosHelper
        // reports 100 for this level under the modopalabras_ prefix.
        if(subnivel_id == Globales.nivelesNuevos.get(nivel_id-1).subnivels.size() &&
            LogrosHelper.porcentaje_nivel_nuevos(nivel_id, "modopalabras_") == 100) {
            pasonivel.setVisibility(View.VISIBLE);
        }

        int descifradas_na = 0;

        System.out.println("SUBNIVELES: " + Globales.nivelesNuevos.get(nivel_id-1).subnivels.size());

        for(int j = 0; j < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); j++) {
            // Keys here are built from each subnivel's own id field rather than its position.
            int estado = LogrosHelper.get_shared_int("modopalabras_estado_nivel_"+(nivel_id)+"_"+(Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(j).id));
            System.out.println("SUBESTADO: "+(j+1)+ " / " + estado);
            if(estado == 3) { // Descifrada
                descifradas_na++;
            }
        }

        // Math.max(1, ...) keeps an empty level from dividing by zero; integer division truncates
        // before ceil, so 7 of 9 gives 77, and 7 of 10 gives exactly 70, which meets the unlock
        // threshold.
        final int porcentaje_na = (int)Math.ceil(descifradas_na*100/Math.max(1, Globales.nivelesNuevos.get(nivel_id-1).subnivels.size()));
        LinearLayout botonShare  = (LinearLayout) dialog.findViewById(R.id.botonShare);


        botonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ACERTADAS: "+ porcentaje_na);
                dialog.dismiss();
                // This local flag, not the desbloqueo TextView field, records whether the unlock
                // dialog took over.
                boolean desbloqueo = false;
                // At 70 % or more, the next level is unlocked. Its first subnivel moves from state
                // 0 to 1 only while it is still 0, so the nsuperado coin reward and the unlock
                // dialog happen once per level.
                // The last level has no next level to unlock.
                if(porcentaje_na >= 70 && nivel_id < Globales.nivelesNuevos.size()) {
                    System.out.println("NIVEL DESBLOQUEADO: " +  (nivel_id+1));
                    // The unlock flag is written each time the threshold is met; only the state
                    // check below limits the reward.
                    LogrosHelper.guardar_shared("modopalabras_nivel_desbloqueado_" + (nivel_id+1), 1);
                    int estado_ant = LogrosHelper.get_shared_int("modopalabras_estado_nivel_" + (nivel_id+1) + "_1");
                    if(estado_ant == 0) { // PENDIENTE
                        LogrosHelper.guardar_shared("modopalabras_estado_nivel_" + (nivel_id+1) + "_1", 1);

                        AddMonedas(Globales.nsuperado);
                        mostrar_desbloqueaste();
                        desbloqueo = true;
                    }
                }
                // Without an unlock the next pending question loads at once; with one, the unlock
                // dialog leads on to mostrar_nivel_completo instead.
                if(!desbloqueo) {
                    GetNextRandomSubnivel();
                }
                txtMonedas.setText("" + Globales.monedas);
            }
        });




        // RUN THREAD
        final TextView puntos_ganados = (TextView) dialog.findViewById(R.id.puntos_ganados);
        // The answer's points become coins now, before the count-up finishes.
        counter = 0;
        AddMonedas(total);

        // A background thread raises counter by one every 4 ms and posts each value to the label,
        // so 85 points take about 340 ms; with total at 0 or below nothing is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(counter < total) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    puntos_ganados.post(new Runnable() {
                        @Override
                        public void run() {
                            puntos_ganados.setText("¡"+counter+" Puntos!");

                        }
                    });
                    counter++;
                }
            }
        }).start();


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();




        LinearLayout container_estrella1 = (LinearLayout) dialog.findViewById(R.id.container_estrella1);
        LinearLayout container_estrella2 = (LinearLayout) dialog.findViewById(R.id.container_estrella2);

        Animation TogetheraniamtionEstrellas = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescaleinfinite);
        TogetheraniamtionEstrellas.setRepeatMode(Animation.INFINITE);

        // One second after showing, both star containers start the repeating spin and the pass
        // sound is requested.
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {

                container_estrella1.startAnimation(TogetheraniamtionEstrellas);
                container_estrella2.startAnimation(TogetheraniamtionEstrellas);
                AudioPlayer.PlayPreloadedSound(R.raw.pasastenivel, getContext());
            }
        }.start();
    }




    /**
     * Chooses the next question among subnivels not yet marked superado in memory, by 1-based id.
     * With one pending it is taken directly; with more, nextInt(size) + 1 - 1 gives a uniform
     * position, so 3 pending ids yield positions 0..2. With none pending the level ends through
     * mostrar_nivel_completo.
     */
    private void GetNextRandomSubnivel() {

        // The scoring clock starts here, and again with each countdown in CorrerCronometro, so a
        // retry after a wrong answer or a timeout counts from its own start.
        pregunta_start = new Date().getTime();
        ArrayList<Integer> ids = new ArrayList<>();
        for(int i = 0; i < Globales.nivelesNuevos.get(nivel_id-1).subnivels.size(); i++) {
            int estado_actual = LogrosHelper.get_shared_int("modopalabras_estado_nivel_" + nivel_id + "_" + (i + 1));
            if(!Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(i).superado) {
                System.out.println("NEXT RANDOM: " + Globales.nivelesNuevos.get(nivel_id-1).subnivels.get(i).titulo);
                ids.add(i+1);
            }
        }
        if(ids.size() > 0) {
            int indice = 0;
            if(ids.size() > 1) {
                Random r = new Random();
                int min = 1;
                int max = ids.size();
                indice = r.nextInt(max - min + 1) + min - 1;
            }

            subnivel_id = ids.get(indice);

            // Cancels the running countdown and clears the old image before LoadBanderaGame draws
            // the new question.
            dispose();
            imgPregunta.setImageDrawable(null);

            LoadBanderaGame();
        }
        else {
            mostrar_nivel_completo();
        }
    }





    /**
     * Cancelling here stops the countdown callbacks, which touch this fragment's views, once the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
    }

    /**
     * Static, so other code can stop the current countdown without an instance; it then requests
     * garbage collection twice.
     */
    public static void dispose() {
        if(cronometro != null) {
            cronometro.cancel();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

}
