/*
 * Holds app-wide state in public static fields that any class can read or change. The class has no
 * synchronization or saving of its own, so values live only in memory for the life of the process.
 * DuelosFragment, for example, writes donde_app.
 */
package world.country.flags;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class Globales {

    public static  int seccion_id;
    public static int s_id;
    public static int n_id;


    public static SharedPreferences sharedPref;

    public static int MODO_JUEGO = TypeModoJuego.MODO_NORMAL;

    /**
     * final fixes only the list references. The lists themselves can still be filled or cleared.
     */
    public static final ArrayList<Nivel> niveles = new ArrayList<Nivel>();
    public static final ArrayList<Nivel> nivelesNuevos = new ArrayList<Nivel>();

    public static int score_multiplier = 10;
    public static int score = 0;

    public static int tiempo_por_pregunta = 10;

    /**
     * Starts as "home". DuelosFragment sets it to "duelos" each time its view is created.
     */
    public static String donde_app="home";


    // Proximo menu
    public static int proximo_seccion = 0;
    public static int proximo_nivel_id = 0;
    public static int proximo_subnivel_id = 0;
    public static int proximo_modo = 0;

    public static ArrayList<Logro> logros_superados = new ArrayList<Logro>();


    public static ActionResolver GooglePlayServicesGSM;

    public static boolean GPS_activada=false;

    public static boolean MODO_NORMAL_HACK = false;
    public static boolean MODO_RELAJADO_HACK = false;
    public static boolean MODO_APRENDIZAJE_HACK = false;


    public static long last_touch=0;
    public static long last_interstitial=0;


    public static int monedas=0;
    public static int bomba_valor=550;
    public static int mletra_valor=550;
    public static int pasarn_valor=20;

    public static int jganado=550;
    public static int jperdido=120;
    public static int jperdidoIP=100;
    public static int nsuperado=1650;


    public static boolean NOADS_BOUGHT=false;

    public static int mostrar_modal_calificar_cada=20;

    public static boolean soundOn=true;

}
