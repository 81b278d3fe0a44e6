/*
 * Builds the game-mode selection screen: it inflates the layout, shows the action bar, applies one
 * asset font to the five labels and resets the Globales screen fields. On selection, the normal,
 * relaxed and learning panels each run the same sequence: set Globales.MODO_JUEGO, load
 * achievements, that mode's scores and the levels, log a viewed-content event, then replace the
 * container with section 4 on the back stack. Each of these three panels has both a touch and a
 * click listener, and the touch listener also turns a press held at least 3 seconds into a stored
 * flag. The duel panel only logs and opens section 7.
 */
package world.country.flags;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsConstants;

import java.util.Date;

public class SeleccionModoFragment  extends Fragment {

    /**
     * Static, so every instance shares one typeface; it is reloaded from assets on each
     * onCreateView.
     */
    private static Typeface mTypeface;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        getArguments();

        ((MainActivity) getActivity()).getSupportActionBar().show();
        View v = inflater.inflate(R.layout.layout_seleccion_modo, container, false);

        // One helper per view build, final so that all the panel listeners below can capture and
        // share it.
        final DataBaseHandler dbHelper = new DataBaseHandler(getContext());

        Context context = getContext();
        mTypeface=Typeface.createFromAsset(context.getAssets(), "fuenteia.ttf");

        Globales.donde_app="home";
        Globales.n_id =0;
        Globales.s_id =0;

        TextView txtTitulo = (TextView) v.findViewById(R.id.txtTitulo);
        txtTitulo.setTypeface(mTypeface);

        TextView mNormalTxt = (TextView) v.findViewById(R.id.txtTNormal);
        mNormalTxt.setTypeface(mTypeface);

        TextView mRelaxTxt = (TextView) v.findViewById(R.id.txtRelajado);
        mRelaxTxt.setTypeface(mTypeface);

        TextView mAprendizTxt = (TextView) v.findViewById(R.id.txtAprendizaje);
        mAprendizTxt.setTypeface(mTypeface);

        TextView mDuelosTxt = (TextView) v.findViewById(R.id.txtDuelo);
        mDuelosTxt.setTypeface(mTypeface);

        LinearLayout modoNormal = (LinearLayout) v.findViewById(R.id.modoNormal);
        // Returning true consumes every touch event, so taps on this panel are handled here; the
        // click listener below answers clicks that do not come from touch, such as performClick
        // calls.
        modoNormal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN stamps the press start in Globales.last_touch, which all three mode
                // panels share; other actions such as MOVE or CANCEL do nothing but are still
                // consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Globales.last_touch = new Date().getTime();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A press of at least 3000 ms sets the normal-mode flag and also writes 1
                    // under the same key in shared preferences. Example: down at 10,000 ms and up
                    // at 13,200 ms gives 3,200, so the flag is set; up at 10,800 gives 800 and
                    // leaves it as it was, and the mode still opens.
                    if (new Date().getTime() - Globales.last_touch >= 3000) {

                        Globales.MODO_NORMAL_HACK = true;
                        SharedPreferences.Editor e = Globales.sharedPref.edit();
                        e.putInt("MODO_NORMAL_HACK",1);
                        e.commit();
                        e.apply();

                    }
                    // The mode is set first so load_score_modo below receives the one just chosen;
                    // selection runs on every ACTION_UP, whether the press was long or not.
                    Globales.MODO_JUEGO=TypeModoJuego.MODO_NORMAL;

                    // Cargo los logros
                    LogrosHelper.cargar_logros(getContext());

                    dbHelper.load_score_modo(Globales.MODO_JUEGO);

                    NivelesHelper nivelesHelper = new NivelesHelper(getContext());
                    nivelesHelper.load_niveles();

                    Bundle parameters = new Bundle();
                    parameters.putString("fb_content_id", "MODO NORMAL");
                    // Logs a viewed-content app event with value 1.00, tagged with the mode name
                    // in fb_content_id.
                    MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // addToBackStack keeps this screen so Back returns to it;
                    // commitAllowingStateLoss commits even after the activity has saved its state,
                    // and the change can then be lost if that state is restored.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                            4, 0,0));
                    fragmentTransaction.commitAllowingStateLoss();
                }
                return true;
            }
        });
        // Runs the same selection steps as the touch path, without the long-press check.
        modoNormal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Globales.MODO_JUEGO=TypeModoJuego.MODO_NORMAL;

                // Cargo los logros
                LogrosHelper.cargar_logros(getContext());

                dbHelper.load_score_modo(Globales.MODO_JUEGO);

                NivelesHelper nivelesHelper = new NivelesHelper(getContext());
                nivelesHelper.load_niveles();

                Bundle parameters = new Bundle();
                parameters.putString("fb_content_id", "MODO NORMAL");
                MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                        4, 0,0));
                fragmentTransaction.commitAllowingStateLoss();
            }

        });

        LinearLayout modoRelajado = (LinearLayout) v.findViewById(R.id.modoRelajado);
        // Same pattern as the normal panel: the press start is kept in the shared
        // Globales.last_touch, and every event is consumed.
        modoRelajado.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Globales.last_touch = new Date().getTime();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // When the press is held 3000 ms or more, the relaxed-mode flag is set in
                    // Globales and written to shared preferences under its own key.
                    if (new Date().getTime() - Globales.last_touch >= 3000) {
                        Globales.MODO_RELAJADO_HACK = true;
                        SharedPreferences.Editor e = Globales.sharedPref.edit();
                        e.putInt("MODO_RELAJADO_HACK",1);
                        e.commit();
                        e.apply();
                    }

                    // Set before the loads so that the relaxed mode's scores are the ones read.
                    Globales.MODO_JUEGO=TypeModoJuego.MODO_RELAJADO;
                    // Cargo los logros
                    LogrosHelper.cargar_logros(getContext());

                    dbHelper.load_score_modo(Globales.MODO_JUEGO);

                    NivelesHelper nivelesHelper = new NivelesHelper(getContext());
                    nivelesHelper.load_niveles();

                    Bundle parameters = new Bundle();
                    parameters.putString("fb_content_id", "MODO RELAJADO");
                    MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                            4, 0,0));
                    fragmentTransaction.commitAllowingStateLoss();
                }
                return true;
            }
        });
        // Click path for the relaxed mode, reached without touch; it repeats the steps above
        // without the long-press check.
        modoRelajado.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Globales.MODO_JUEGO=TypeModoJuego.MODO_RELAJADO;
                // Cargo los logros
                LogrosHelper.cargar_logros(getContext());

                dbHelper.load_score_modo(Globales.MODO_JUEGO);

                NivelesHelper nivelesHelper = new NivelesHelper(getContext());
                nivelesHelper.load_niveles();

                Bundle parameters = new Bundle();
                parameters.putString("fb_content_id", "MODO RELAJADO");
                MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                        4, 0,0));
                fragmentTransaction.commitAllowingStateLoss();

            }

        });

        LinearLayout modoAprendizaje = (LinearLayout) v.findViewById(R.id.modoAprendizaje);
        // The learning panel follows the same touch pattern, with MODO_APRENDIZAJE_HACK as its
        // long-press flag.
        modoAprendizaje.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Globales.last_touch = new Date().getTime();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (new Date().getTime() - Globales.last_touch >= 3000) {
                        Globales.MODO_APRENDIZAJE_HACK = true;
                        SharedPreferences.Editor e = Globales.sharedPref.edit();
                        e.putInt("MODO_APRENDIZAJE_HACK",1);
                        e.commit();
                        e.apply();
                    }

                    // From here the steps match the other modes with MODO_APRENDIZAJE; all three
                    // modes open section 4 with the same arguments, so only the Globales state set
                    // here tells them apart.
                    Globales.MODO_JUEGO = TypeModoJuego.MODO_APRENDIZAJE;
                    // Cargo los logros
                    LogrosHelper.cargar_logros(getContext());

                    dbHelper.load_score_modo(Globales.MODO_JUEGO);

                    NivelesHelper nivelesHelper = new NivelesHelper(getContext());
                    nivelesHelper.load_niveles();

                    Bundle parameters = new Bundle();
                    parameters.putString("fb_content_id", "MODO APRENDIZAJE");
                    MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                            4, 0, 0));
                    fragmentTransaction.commitAllowingStateLoss();

                }
                return true;
            }
        });
        // Click path for the learning mode, with the same steps and no long-press check.
        modoAprendizaje.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Globales.MODO_JUEGO=TypeModoJuego.MODO_APRENDIZAJE;
                // Cargo los logros
                LogrosHelper.cargar_logros(getContext());

                dbHelper.load_score_modo(Globales.MODO_JUEGO);

                NivelesHelper nivelesHelper = new NivelesHelper(getContext());
                nivelesHelper.load_niveles();

                Bundle parameters = new Bundle();
                parameters.putString("fb_content_id", "MODO APRENDIZAJE");
                MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                        4, 0,0));
                fragmentTransaction.commitAllowingStateLoss();

            }

        });

        LinearLayout duelos = (LinearLayout) v.findViewById(R.id.duelos);
        // The duel panel has no touch listener, so ordinary taps reach this click listener; it
        // loads no mode data and opens section 7.
        duelos.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_id", "MODO DUELO");
                MainActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, 1.00, parameters);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.container, MainActivity.PlaceholderFragment.newInstance(
                        7, 0, 0));
                fragmentTransaction.commitAllowingStateLoss();
            }

        });

        // The view was inflated without being attached, and the fragment manager adds it to the
        // container.
        return v;
    }
}
