/*
 * Keeps the game's achievements: it loads their definitions from string-array resources picked by
 * the current game mode into the shared static list, keeps per-mode counters in SharedPreferences,
 * tests each achievement's condition string, and builds progress text. Every preference key gets
 * "_" plus MODO_JUEGO appended, so each mode keeps separate counters and flags. cargar_logros has
 * to run first, because the other methods index the list as id minus one. check_logros calls
 * logrado and then check_logro_superado. On success, check_logro_superado sets the in-memory flag,
 * persists it and forwards the unlock through logroGPS. A condition string is a code followed by
 * colon-separated parameters.
 */
package world.country.flags;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

public class LogrosHelper {
    /**
     * Filled by cargar_logros in resource order; lookups use id-1 as the index, so ids must be
     * 1-based and consecutive in that order.
     */
    public static final ArrayList<Logro> logros = new ArrayList<>();

    /**
     * Reads the persisted flag keyed by the condition string (not the id) plus the mode, so two
     * entries sharing a condition string share one flag; with an empty list it returns false
     * instead of indexing.
     */
    public static boolean logrado(int logro_id) {
        boolean logro_sup = false;
        int indice = logro_id - 1;

        if (logros.size() != 0) {
            Logro logro = logros.get(indice);
            logro_sup = Globales.sharedPref.getBoolean(logro.split + "_" + Globales.MODO_JUEGO, false);
            System.out.println("LOGRO ANTES SUPERADO: " + logro.split + " - " + (logro_sup ? "Si" : "No"));
        }

        return logro_sup;
    }

    /**
     * getIdentifier returns 0 when no drawable named "logro" plus the id exists.
     */
    public static int get_logro_img(int logro_id, Context context) {
        int logro_img = context.getResources().getIdentifier("logro" + logro_id, "drawable", context.getPackageName());
        return logro_img;
    }

    /**
     * The argument is used directly as an index, so the first entry read is the one after id
     * logro_id. Example: for id 3, if indices 3 and 4 are superado and 5 is not, index 5 is
     * returned. The walk stops at index 21 even if that entry is also done, and every index it
     * reaches must exist.
     */
    public static Logro get_proximo_logro_incompleto(int logro_id) {
        Logro siguiente;

        if(logro_id > 0){
            siguiente = logros.get(logro_id);

            while(siguiente.superado && logro_id < 21) {
                logro_id++;
                siguiente = logros.get(logro_id);
            }
        } else {
            siguiente = logros.get(0);
        }

        return siguiente;
    }

    /**
     * Returns "percent@missing text" for one achievement, recomputed from the current counters; an
     * unrecognised code leaves 0 and an empty text.
     */
    public static String get_percent_logro(int logro_id, Context context) {
        int porcentaje = 0;
        int indice = logro_id - 1;
        Logro logro = logros.get(indice);
        String[] partes_func = logro.split.split(":");
        String funcion = partes_func[0];
        int aciertos;
        int ultimos_ac;
        int rtotales;
        int respondidas;
        System.out.println("CHECKEANDO: " + logro.split + " - " + funcion);
        DataBaseHandler dbHelper = new DataBaseHandler(context);
        String texto_falta = "";

        // Each case mirrors the matching case in check_logro_superado, but yields a progress
        // figure instead of a yes/no.
        switch (funcion) {
            case "AC":
                aciertos = Integer.parseInt(partes_func[1]);
                ultimos_ac = get_shared_int("logros_ac");
                // The division is integer division before Math.round, so the result is truncated:
                // a target of 30 with a streak of 4 gives 400/30 = 13.
                porcentaje = Math.round((ultimos_ac * 100) / aciertos);
                texto_falta = context.getString(R.string.logros_falta_consecutivos).replace("[cantidad]", "" + (aciertos - ultimos_ac));
                break;
            case "TR":
                rtotales = Integer.parseInt(partes_func[1]);
                respondidas = get_shared_int("respuestas_totales");
                // Example: a target of 500 with 120 answers gives 24, and the text says 380
                // remain.
                porcentaje = (respondidas * 100) / rtotales;
                texto_falta = context.getString(R.string.logros_falta_aciertos).replace("[cantidad]", "" + (rtotales - respondidas));
                break;
            case "PT":
                // Format "PT:targetPercent:table"; the table number is 1-based into
                // Globales.niveles.
                int percent = Integer.parseInt(partes_func[1]);
                int tabla = Integer.parseInt(partes_func[2]);

                int respondidos_ok = get_shared_int("logros_ac_" + tabla);
                System.out.println("LOGRO SUPP DE " + tabla + " = " + respondidos_ok);
                int respondidos_all = get_shared_int("cant_respuestas_" + tabla);

                NivelInfo nivel_1_pt = dbHelper.get_nivel_info(1, Globales.niveles.get(tabla-1).id, Globales.MODO_JUEGO);
                NivelInfo nivel_2_pt = dbHelper.get_nivel_info(2, Globales.niveles.get(tabla-1).id, Globales.MODO_JUEGO);
                NivelInfo nivel_3_pt = dbHelper.get_nivel_info(3, Globales.niveles.get(tabla-1).id, Globales.MODO_JUEGO);

                float porcentaje_func = 0;

                if(respondidos_all > 0) {
                    // The correct ratio is integer-truncated and then scaled by 0.8, so accuracy
                    // alone reaches at most 80% of this value; the rest is reserved for finishing
                    // levels.
                    porcentaje_func = ((respondidos_ok * 100) / respondidos_all) * 0.8f;
                }

                // Progress relative to the target. Example: 45 correct of 60 gives 75, times 0.8
                // gives 60.0; with a target of 80 that is 6000/80 = 75.
                porcentaje = Math.round((porcentaje_func * 100) / percent);

                // These checks run from level 3 down to level 1, so a later one overwrites the
                // text and the lowest missing level's message is kept.
                if (nivel_3_pt == null) {
                    texto_falta = context.getString(R.string.logros_falta_pt_3);
                }

                if (nivel_2_pt == null) {
                    texto_falta = context.getString(R.string.logros_falta_pt_23);
                }

                if (nivel_1_pt == null) {
                    texto_falta = context.getString(R.string.logros_falta_pt_todos);
                }

                // Caps progress by the lowest unfinished level: missing level 1 caps it at 25,
                // level 2 at 50, level 3 at 75. Order doesn't matter, because each cap is lower
                // than the one before.
                if (nivel_3_pt == null && porcentaje > 75) {
                    porcentaje = 75;
                }
                if (nivel_2_pt == null && porcentaje > 50) {
                    porcentaje = 50;
                }
                if (nivel_1_pt == null && porcentaje > 25) {
                    porcentaje = 25;
                }

                break;
            case "TSE":
                // Reads the clean-run counters that sin_errores increments for each of the table's
                // three levels.
                int tabla_id = Integer.parseInt(partes_func[1]);

                int superados_nivel_1 = get_shared_int("sin_errores_" + tabla_id + "_1");
                int superados_nivel_2 = get_shared_int("sin_errores_" + tabla_id + "_2");
                int superados_nivel_3 = get_shared_int("sin_errores_" + tabla_id + "_3");

                // The later checks overwrite the earlier ones, so the lowest level with no clean
                // run decides the value: level 1 gives 0, otherwise level 2 gives 30, otherwise
                // level 3 gives 60.
                if (superados_nivel_3 <= 0) {
                    porcentaje = 60;
                }
                if (superados_nivel_2 <= 0) {
                    porcentaje = 30;
                }
                if (superados_nivel_1 <= 0) {
                    porcentaje = 0;
                }

                // The single-level messages come first, then pairs, then all three, so the message
                // naming the most missing levels wins. For example, levels 1 and 3 missing end on
                // the "1 and 3" pair text.
                if (superados_nivel_1 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_1).replace("[nivel]", "1");
                }
                if (superados_nivel_2 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_1).replace("[nivel]", "2");
                }
                if (superados_nivel_3 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_1).replace("[nivel]", "3");
                }
                if (superados_nivel_3 == 0 && superados_nivel_2 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_2).replace("[nivel1]", "2").replace("[nivel2]", "3");
                }
                if (superados_nivel_3 == 0 && superados_nivel_1 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_2).replace("[nivel1]", "1").replace("[nivel2]", "3");
                }
                if (superados_nivel_2 == 0 && superados_nivel_1 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_2).replace("[nivel1]", "1").replace("[nivel2]", "2");
                }
                if (superados_nivel_1 == 0 && superados_nivel_2 == 0 && superados_nivel_3 == 0) {
                    texto_falta = context.getString(R.string.logros_falta_ts_3);
                }

                break;
            case "TSET":
                // Counts tables where any of the three levels has no clean run, and collects their
                // titles for the message.
                int no_superadas = 0;

                ArrayList lista_tablas = new ArrayList();
                for (int i = 0; i < Globales.niveles.size(); i++) {
                    int superados_nivel_tset_1 = get_shared_int("sin_errores_" + Globales.niveles.get(i).id + "_1");
                    int superados_nivel_tset_2 = get_shared_int("sin_errores_" + Globales.niveles.get(i).id + "_2");
                    int superados_nivel_tset_3 = get_shared_int("sin_errores_" + Globales.niveles.get(i).id + "_3");

                    if (superados_nivel_tset_1 == 0 || superados_nivel_tset_2 == 0 || superados_nivel_tset_3 == 0) {
                        no_superadas++;
                        lista_tablas.add(Globales.niveles.get(i).titulo);
                    }
                }

                String joined = TextUtils.join(", ", lista_tablas);
                texto_falta = context.getString(R.string.logros_falta_tst).replace("[tablas]", joined);
                // The table count is the divisor, so niveles must be non-empty. Example: 10 tables
                // with 3 unfinished give 700/10 = 70.
                porcentaje = Math.round((100 * (Globales.niveles.size() - no_superadas)) / Globales.niveles.size());
                break;
            case "TTLT":
                // Same counting as TSET, but a level counts as finished when the database holds a
                // record for it in the current mode, not when there is a clean run.
                int no_terminadas = 0;

                ArrayList lista_tablas_ttlt = new ArrayList();
                for (int i = 0; i < Globales.niveles.size(); i++) {
                    NivelInfo nivel_1 = dbHelper.get_nivel_info(1, Globales.niveles.get(i).id, Globales.MODO_JUEGO);
                    NivelInfo nivel_2 = dbHelper.get_nivel_info(2, Globales.niveles.get(i).id, Globales.MODO_JUEGO);
                    NivelInfo nivel_3 = dbHelper.get_nivel_info(3, Globales.niveles.get(i).id, Globales.MODO_JUEGO);

                    if (nivel_1 == null || nivel_2 == null || nivel_3 == null) {
                        no_terminadas++;
                        lista_tablas_ttlt.add(Globales.niveles.get(i).titulo);
                    }
                }

                String joinedttlt = TextUtils.join(", ", lista_tablas_ttlt);
                texto_falta = context.getString(R.string.logros_falta_ttlt).replace("[tablas]", joinedttlt);
                porcentaje = Math.round((100 * (Globales.niveles.size() - no_terminadas)) / Globales.niveles.size());
                break;
        }

        // The number and the text are joined with '@', so the text part follows the first '@'.
        return "" + porcentaje + "@" + texto_falta;
    }

    /**
     * Forwards an unlock only when the feature flag is on, the user is signed in, and the mode is
     * MODO_NORMAL; in other modes achievements stay local.
     */
    public static void logroGPS(String gps) {
        if (Globales.GPS_activada && Globales.GooglePlayServicesGSM.getSignedInGPGS()) {
            if (Globales.MODO_JUEGO == TypeModoJuego.MODO_NORMAL) {
                Globales.GooglePlayServicesGSM.unlockAchievementGPGS(gps);
            }
        }
    }

    /**
     * Evaluates one achievement's condition. On success it sets superado in memory, persists the
     * flag and forwards the unlock, then returns true; otherwise it changes nothing.
     */
    public static boolean check_logro_superado(int logro_id, Context context) {
        int indice = logro_id - 1;
        Logro logro = logros.get(indice);
        String[] partes_func = logro.split.split(":");
        String funcion = partes_func[0];

        int aciertos;
        int ultimos_ac;
        int rtotales;
        int respondidas;

        boolean logro_superado = false;

        System.out.println("CHECKEANDO: " + logro.split + " - " + funcion);
        DataBaseHandler dbHelper = new DataBaseHandler(context);

        switch (funcion) {
            case "AC":
                aciertos = Integer.parseInt(partes_func[1]);
                ultimos_ac = get_shared_int("logros_ac");

                // Met once the stored streak reaches the target from "AC:n".
                if (aciertos <= ultimos_ac) {
                    logros.get(indice).superado = true;
                    logroGPS(logros.get(indice).logroGPS);
                    guardar_logro_superado(logro_id);
                    System.out.println("LOGRO SUPERADO " + logro.split);
                    logro_superado = true;
                }

                break;

            case "TR":
                rtotales = Integer.parseInt(partes_func[1]);
                respondidas = get_shared_int("respuestas_totales");

                if(respondidas >= rtotales){
                    logros.get(indice).superado = true;
                    logroGPS(logros.get(indice).logroGPS);
                    guardar_logro_superado(logro_id);
                    logro_superado = true;
                }

                break;

            case "PT":
                int percent = Integer.parseInt(partes_func[1]);
                int tabla = Integer.parseInt(partes_func[2]);

                int respondidos_ok = get_shared_int("logros_ac_" + tabla);
                int respondidos_all = get_shared_int("cant_respuestas_" + tabla);

                float porcentaje = 0;

                if(respondidos_all > 0) {
                    // Unlike the progress calculation, there is no 0.8 scaling here. The value is
                    // the plain integer-truncated percentage, so 45 of 60 gives 75.0 and meets a
                    // target of 75.
                    porcentaje = (respondidos_ok * 100) / respondidos_all;
                }

                System.out.println("LOGRO SUPPP: " + tabla + " - " + respondidos_ok + " - " + respondidos_all + " / " + percent + " - " + porcentaje);

                // Here the table number is passed straight to the database as the level id.
                NivelInfo nivel1 = dbHelper.get_nivel_info(1, tabla, Globales.MODO_JUEGO);
                NivelInfo nivel2 = dbHelper.get_nivel_info(2, tabla, Globales.MODO_JUEGO);
                NivelInfo nivel3 = dbHelper.get_nivel_info(3, tabla, Globales.MODO_JUEGO);

                // Both the accuracy target and the existence of all three level records are
                // required.
                if (percent <= porcentaje) {
                    if (nivel1 != null && nivel2 != null && nivel3 != null) {
                        logros.get(indice).superado = true;
                        guardar_logro_superado(logro_id);
                        logroGPS(logros.get(indice).logroGPS);
                        logro_superado = true;
                    }
                }

                break;

            case "TSE":
                int tabla_id = Integer.parseInt(partes_func[1]);

                int superados_nivel_1 = get_shared_int("sin_errores_" + tabla_id + "_1");
                int superados_nivel_2 = get_shared_int("sin_errores_" + tabla_id + "_2");
                int superados_nivel_3 = get_shared_int("sin_errores_" + tabla_id + "_3");


                System.out.println("LOGRO TSE tabla " + tabla_id + " - " + superados_nivel_1 + " | " + superados_nivel_2 + " | " + superados_nivel_3);

                // Met only when each of the table's three levels has at least one clean run.
                if (superados_nivel_1 > 0 && superados_nivel_2 > 0 && superados_nivel_3 > 0) {
                    logros.get(indice).superado = true;
                    guardar_logro_superado(logro_id);
                    logroGPS(logros.get(indice).logroGPS);
                    System.out.println("LOGRO SUPERADO " + logro.split);
                    logro_superado = true;
                }

                break;
            case "TSET":
                // Starts true, so an empty niveles list counts as achieved.
                boolean superado = true;
                for (int i = 0; i < Globales.niveles.size(); i++) {
                    int superados_nivel_tset_1 = get_shared_int("sin_errores_" + Globales.niveles.get(i).id + "_1");
                    int superados_nivel_tset_2 = get_shared_int("sin_errores_" + Globales.niveles.get(i).id + "_2");
                    int superados_nivel_tset_3 = get_shared_int("sin_errores_" + Globales.niveles.get(i).id + "_3");

                    if (superados_nivel_tset_1 == 0 || superados_nivel_tset_2 == 0 || superados_nivel_tset_3 == 0) {
                        superado = false;
                    }
                }

                if (superado) {
                    logros.get(indice).superado = true;
                    guardar_logro_superado(logro_id);
                    logroGPS(logros.get(indice).logroGPS);
                    System.out.println("LOGRO SUPERADO " + logro.split);
                    logro_superado = true;
                }
                break;
            case "TTLT":
                // Starts true, so with no tables the achievement counts as achieved.
                boolean superado_tlt = true;

                for (int i = 0; i < Globales.niveles.size(); i++) {
                    NivelInfo nivel_1 = dbHelper.get_nivel_info(1, Globales.niveles.get(i).id, Globales.MODO_JUEGO);
                    NivelInfo nivel_2 = dbHelper.get_nivel_info(2, Globales.niveles.get(i).id, Globales.MODO_JUEGO);
                    NivelInfo nivel_3 = dbHelper.get_nivel_info(3, Globales.niveles.get(i).id, Globales.MODO_JUEGO);


                    if (nivel_1 == null || nivel_2 == null || nivel_3 == null) {
                        superado_tlt = false;
                    }
                }

                if (superado_tlt) {
                    logros.get(indice).superado = true;
                    guardar_logro_superado(logro_id);
                    logroGPS(logros.get(indice).logroGPS);
                    System.out.println("LOGRO SUPERADO " + logro.split);
                    logro_superado = true;
                }
                break;
        }

        return logro_superado;
    }

    /**
     * Returns only the achievements newly met during this call, in list order. Those already
     * persisted are skipped, so they are neither rechecked nor returned again.
     */
    public static ArrayList<Logro> check_logros(Context context) {
        ArrayList<Logro> tmpLogros = new ArrayList<>();

        for (int i = 0; i < logros.size(); i++) {
            boolean logro_ya_superado = logrado(logros.get(i).id);

            if (!logro_ya_superado) {
                boolean sup = check_logro_superado(logros.get(i).id, context);
                if(sup) {
                    tmpLogros.add(logros.get(i));
                }
            }
        }

        return tmpLogros;
    }

    /**
     * Counts clean runs for one table and level; the TSE and TSET checks only test whether each
     * count is above zero.
     */
    public static void sin_errores(int nivel_id, int subnivel_id, Context context) {
        int ac_actuales = get_shared_int("sin_errores_" + nivel_id + "_" + subnivel_id);
        ac_actuales++;
        guardar_shared("sin_errores_" + nivel_id + "_" + subnivel_id, ac_actuales);
    }

    /**
     * Current streak of consecutive correct answers, read by the AC condition; reset_ac sets it
     * back to zero.
     */
    public static void increment_ac(Context context) {
        int ac_actuales = get_shared_int("logros_ac");
        ac_actuales++;
        guardar_shared("logros_ac", ac_actuales);
        System.out.println("AC ACTUALES:" + ac_actuales);
    }

    /**
     * Correct answers per table. This is the numerator of the PT ratio, and its key uses the same
     * table number that the PT condition names.
     */
    public static void increment_ac_tabla(int nivel_id) {
        int ac_actuales = get_shared_int("logros_ac_" + nivel_id);
        ac_actuales++;
        guardar_shared("logros_ac_" + nivel_id, ac_actuales);
        System.out.println("LOGRO SUPP AC ACTUALES del " + nivel_id + ":" + ac_actuales);
    }

    public static void reset_ac()  {
        guardar_shared("logros_ac", 0);
    }

    /**
     * Total answers across all tables, read by the TR condition.
     */
    public static void increment_respuestas_totales() {
        int ac_actuales = get_shared_int("respuestas_totales");
        ac_actuales++;
        guardar_shared("respuestas_totales", ac_actuales);
    }

    /**
     * Answers per table, the denominator of the PT ratio; while it is 0, PT accuracy is treated as
     * 0.
     */
    public static void increment_respuestas(Context context, int nivel_id) {
        int ac_actuales = get_shared_int("cant_respuestas_" + nivel_id);
        ac_actuales++;
        guardar_shared("cant_respuestas_" + nivel_id, ac_actuales);
    }

    /**
     * Adds the same mode suffix that guardar_shared adds, so reads and writes meet on the same
     * key; missing keys read as 0.
     */
    public static int get_shared_int(String key) {
        return Globales.sharedPref.getInt(key + "_" + Globales.MODO_JUEGO, 0);
    }

    /**
     * The default of -1 lets a caller tell a never-written key from a stored 0.
     */
    public static int get_shared_int_less_one(String key) {
        return Globales.sharedPref.getInt(key + "_" + Globales.MODO_JUEGO, -1);
    }

    public static boolean get_shared_bool(String key) {
        return Globales.sharedPref.getBoolean(key + "_" + Globales.MODO_JUEGO, false);
    }

    public static String get_shared_string(String key) {
        return Globales.sharedPref.getString(key + "_" + Globales.MODO_JUEGO, null);
    }

    /**
     * Percentage of a table's sublevels whose stored state equals 3. The division is integer, so
     * Math.ceil has nothing to round: 2 of 3 gives 66. A table with no sublevels would make the
     * divisor zero.
     */
    public static int porcentaje_nivel(int nivel_id) {
        int por = 0;
        int subs = Globales.niveles.get(nivel_id - 1).subnivels.size();

        for (int j = 0; j < subs; j++) {
            if (LogrosHelper.get_shared_int("estado_nivel_" + nivel_id + "_" + (j + 1)) == 3) {
                por++;
            }
        }

        return (int) Math.ceil(por * 100 / subs);
    }

    /**
     * Same count over Globales.nivelesNuevos, with the modo text placed before the key name and
     * the game-mode suffix still added after it.
     */
    public static int porcentaje_nivel_nuevos(int nivel_id, String modo) {
        int por = 0;
        int subs = Globales.nivelesNuevos.get(nivel_id - 1).subnivels.size();

        for (int j = 0; j < subs; j++) {
            if (LogrosHelper.get_shared_int(modo + "estado_nivel_" + nivel_id + "_" + (j + 1)) == 3) {
                por++;
            }
        }

        return (int) Math.ceil(por * 100 / subs);
    }

    /**
     * Appends the mode suffix here, so callers pass the bare key, just as they do for the
     * get_shared readers.
     */
    public static void guardar_shared(String key, String value) {
        key = key + "_" + Globales.MODO_JUEGO;
        SharedPreferences.Editor editor = Globales.sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
        editor.apply();
    }

    public static void guardar_shared(String key, int value) {
        key = key + "_" + Globales.MODO_JUEGO;
        SharedPreferences.Editor editor = Globales.sharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
        editor.apply();
    }

    /**
     * Writes the same key that logrado reads, so the achievement counts as done in this mode from
     * then on.
     */
    public static void guardar_logro_superado(int logro_id) {
        int indice = logro_id - 1;
        Logro logro = logros.get(indice);

        String key = logro.split + "_" + Globales.MODO_JUEGO;

        SharedPreferences.Editor editor = Globales.sharedPref.edit();
        editor.putBoolean(key, true);
        editor.commit();
        editor.apply();
    }

    /**
     * Clears first, so calling it again after a mode change replaces the list instead of appending
     * to it.
     */
    public static void cargar_logros(Context context) {
        logros.clear();
        // Five parallel string arrays per mode are read. Entry i of each describes one
        // achievement, and each array must be at least as long as the id array.
        int logros_ids = context.getResources().getIdentifier("logros_id_modo_" + Globales.MODO_JUEGO, "array", context.getPackageName());
        int logros_splits = context.getResources().getIdentifier("logros_func_modo_" + Globales.MODO_JUEGO, "array", context.getPackageName());

        int logros_titulos = context.getResources().getIdentifier("logros_titulos_modo_" + Globales.MODO_JUEGO, "array", context.getPackageName());
        int logros_nombres = context.getResources().getIdentifier("logros_nombres_modo_" + Globales.MODO_JUEGO, "array", context.getPackageName());
        int logros_gps = context.getResources().getIdentifier("logros_gps_modo_" + Globales.MODO_JUEGO, "array", context.getPackageName());

        String[] array_logros_ids = context.getResources().getStringArray(logros_ids);
        String[] array_logros_splits = context.getResources().getStringArray(logros_splits);
        String[] array_logros_titulos = context.getResources().getStringArray(logros_titulos);
        String[] array_logros_nombres = context.getResources().getStringArray(logros_nombres);
        String[] array_logros_gps= context.getResources().getStringArray(logros_gps);

        for (int i = 0; i < array_logros_ids.length; i++) {
            Logro logro = new Logro(false, array_logros_splits[i], array_logros_titulos[i], Integer.parseInt(array_logros_ids[i]), array_logros_nombres[i], array_logros_gps[i]);
            logros.add(logro);
        }

        // This runs after the list is fully built, because logrado indexes the list by id-1. It
        // restores each in-memory flag from preferences and forwards unlocks already earned to
        // Play Games again when the same conditions as logroGPS hold.
        for (int i = 0; i < logros.size(); i++) {
            boolean logro_ya_superado = logrado(logros.get(i).id);

            logros.get(i).superado = logro_ya_superado;

            if(logro_ya_superado) {
                System.out.println("LOGRO YA SUPERADO " + logros.get(i).split);

                if (Globales.GPS_activada && Globales.GooglePlayServicesGSM.getSignedInGPGS()) {
                    if(Globales.MODO_JUEGO == TypeModoJuego.MODO_NORMAL) {
                        Globales.GooglePlayServicesGSM.unlockAchievementGPGS(logros.get(i).logroGPS);
                    }
                }
            } else {
                System.out.println("LOGRO NO SUPERADO " + logros.get(i).split);
            }
        }
    }
}
