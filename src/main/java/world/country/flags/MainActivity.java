package world.country.flags;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/**
 * The only activity. It loads the saved state, starts the reminder service and shows the splash
 * screen in R.id.container; every other screen comes from PlaceholderFragment.newInstance.
 */
public class MainActivity extends ActionBarActivity {

    public static AppEventsLogger logger;
    public static IabHelper mHelper;
    public static InterstitialAd mInterstitialAd;

    /**
     * Credits a paid purchase: coins go to Globales.monedas and to noads_coins, which the games
     * spend down before ads show again. A failure credits nothing.
     */
    public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, String sku) {
            System.out.println("COMPRA: " + sku + " => " + result);
            if (result.isFailure()) {
                return;
            }
            if (sku.equals(InAppConsumibles.NOADS)) {
                Globales.NOADS_BOUGHT = true;
                return;
            }
            int coins = 0;
            if (sku.equals(InAppConsumibles.COINS100)) {
                coins = 100;
            } else if (sku.equals(InAppConsumibles.COINS500)) {
                coins = 500;
            } else if (sku.equals(InAppConsumibles.COINS1000)) {
                coins = 1000;
            }
            Globales.monedas += coins;
            LogrosHelper.guardar_shared("monedas", Globales.monedas);
            LogrosHelper.guardar_shared("noads_coins", LogrosHelper.get_shared_int("noads_coins") + coins);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Globales.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Globales.soundOn = Globales.sharedPref.getInt("sound", 1) != 2;
        Globales.MODO_NORMAL_HACK = Globales.sharedPref.getInt("MODO_NORMAL_HACK", 0) == 1;
        Globales.MODO_RELAJADO_HACK = Globales.sharedPref.getInt("MODO_RELAJADO_HACK", 0) == 1;
        Globales.MODO_APRENDIZAJE_HACK = Globales.sharedPref.getInt("MODO_APRENDIZAJE_HACK", 0) == 1;
        Globales.monedas = LogrosHelper.get_shared_int("monedas");
        Globales.GooglePlayServicesGSM = new SignedOutActionResolver();
        LogrosHelper.cargar_logros(this);

        NivelesHelper nivelesHelper = new NivelesHelper(this);
        nivelesHelper.load_niveles();
        nivelesHelper.load_niveles_nuevos();
        // Once per process: each call appends every sound again.
        if (AudioPlayer.preloaded.isEmpty()) {
            AudioPlayer.PreloadSounds(this);
        }

        logger = AppEventsLogger.newLogger(this);
        mHelper = new IabHelper(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The time of use, from which the reminder service counts.
        Globales.sharedPref.edit().putLong("last_use", new Date().getTime()).apply();
        startService(new Intent(this, NotificactionsService.class));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SplashFragment()).commit();
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // On the home screen Back closes the app instead of returning to the splash.
        if (Globales.donde_app.equals("home")) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The screen map: each section number opens one screen with the level ("id") and country
     * ("subnivel") it shows, both 1-based.
     */
    public static class PlaceholderFragment {

        public static Fragment newInstance(int section, int nivel_id, int subnivel_id) {
            Fragment fragment;
            switch (section) {
                case 1: fragment = new SelectTipoJuegoFragment(); break;
                case 2: fragment = new SubLevelSelectorFragment(); break;
                case 3: fragment = new LevelPlayGameFragment(); break;
                case 4: fragment = new LevelSelectorFragment(); break;
                case 5: fragment = new LogrosFragment(); break;
                case 6: fragment = new LogrosPostJuegoFragment(); break;
                case 7: fragment = new DuelosFragment(); break;
                case 8: fragment = new LevelPlayGameInversoFragment(); break;
                case 10: fragment = new SubLevelSelectorInversoFragment(); break;
                case 11: fragment = new LevelSelectorInversoFragment(); break;
                case 12: fragment = new LevelSelectorPalabrasFragment(); break;
                case 13: fragment = new LevelPlayGamePalabrasFragment(); break;
                case 9:
                default: fragment = new SeleccionModoFragment(); break;
            }
            Bundle args = new Bundle();
            args.putInt("id", nivel_id);
            args.putInt("subnivel", subnivel_id);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
