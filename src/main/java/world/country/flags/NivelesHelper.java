/*
 * Builds the level lists in Globales from resource string arrays and raw JSON country files, and
 * decides whether levels and sublevels are unlocked. The unlock decision uses scores read through
 * DataBaseHandler for the current Globales.MODO_JUEGO. The static unlock checks look levels up in
 * Globales.niveles, so load_niveles must run before any non-learning check that reads min_score or
 * subnivels. The loaders use the Context passed to the constructor, and they read
 * Globales.sharedPref.
 */
package world.country.flags;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NivelesHelper {
    private Context context;
    public NivelesHelper(Context cont) {
        this.context = cont;
    }

    public static int load_score_total(int modo) {
        return 0;
    }

    public static int score_necesario_categoria(int categoria_id) {
        return 0;
    }

    /**
     * Linear scan that returns the first level with a matching id, or null when none matches.
     */
    public static Nivel get_nivel_by_id(int id) {
        Nivel n = null;
        for(int i=0; i<Globales.niveles.size(); i++) {
            if(Globales.niveles.get(i).id==id) {
                n = Globales.niveles.get(i);
                break;
            }
        }
        return n;
    }

    /**
     * Level 1 is always unlocked. Any other level depends on the stored results for sublevels 1 to
     * 3 of the previous level (nivel_id-1), and a missing record means locked.
     */
    public static boolean nivel_desbloqueado(int nivel_id, Context context) {
        boolean desblo = true;
        NivelInfo infoSub1 = null;
        NivelInfo infoSub2  = null;
        NivelInfo infoSub3 = null;

        DataBaseHandler dbHelper = new DataBaseHandler(context);

        if(nivel_id==1) {
            desblo = true;
        } else {

            Nivel nivel = get_nivel_by_id(nivel_id);

            infoSub1 = dbHelper.get_nivel_info(1, nivel_id-1, Globales.MODO_JUEGO);
            infoSub2 = dbHelper.get_nivel_info(2, nivel_id-1, Globales.MODO_JUEGO);
            infoSub3 = dbHelper.get_nivel_info(3, nivel_id-1, Globales.MODO_JUEGO);

            System.out.println(
                    "IS1:"+ ((infoSub1!=null)?infoSub1.puntaje:"") +
                            " - IS2:"+ ((infoSub2!=null)?infoSub2.puntaje:"") +
                            " - IS3:"+ ((infoSub3!=null)?infoSub3.puntaje:"")
            );

            // In learning mode each of the three scores must reach nivel_id*300, e.g. level 4
            // needs at least 1200 in each sublevel of level 3.
            if(Globales.MODO_JUEGO == TypeModoJuego.MODO_APRENDIZAJE) {
                if( infoSub1!=null && infoSub2!=null && infoSub3!=null &&
                        infoSub1.puntaje>=nivel_id*300 && infoSub2.puntaje>=nivel_id*300 &&
                        infoSub3.puntaje>=nivel_id*300
                        ) {
                    desblo = true;
                } else {
                    desblo = false;
                }
            } else {
                // In other modes the sum must be strictly greater than this level's min_score. For
                // example, with min_score 500, scores of 200+200+100 = 500 stay locked. The nivel
                // must exist in Globales.niveles because nivel.min_score is read.
                if( infoSub1!=null && infoSub2!=null && infoSub3!=null &&
                        (infoSub1.puntaje + infoSub2.puntaje + infoSub3.puntaje) > nivel.min_score) {
                    //la logica es la sumatoria de los 3  no debe ser menos q el mmin score de cada una
                    desblo = true;
                } else {
                    desblo = false;
                }
            }
        }

        return desblo;
    }

    /**
     * Level 10 is always open. Otherwise a locked level locks all its sublevels, sublevel 1 opens
     * with the level, and sublevels 2 and 3 depend on the earlier sublevels of the same level. Any
     * other subnivel number returns false.
     */
    public static boolean subnivel_desbloqueado(int subnivel, int nivel_id, Context context) {
        boolean desblo = false;
        NivelInfo infoSub1 = null;
        NivelInfo infoSub2  = null;

        DataBaseHandler dbHelper = new DataBaseHandler(context);

        // Computed before the level-10 check, so the database is queried even when the answer is
        // already fixed.
        boolean nivel_desbloqueado = nivel_desbloqueado(nivel_id, context);

        if(nivel_id==10) {
            desblo = true;
        } else {

            if(!nivel_desbloqueado) {
                desblo = false;
            } else {

                if(subnivel==1) {
                    desblo = true;
                } else {

                    Nivel nivel = get_nivel_by_id(nivel_id);

                    if(subnivel==2) {
                        infoSub1 = dbHelper.get_nivel_info(1, nivel_id, Globales.MODO_JUEGO);
                        if(Globales.MODO_JUEGO == TypeModoJuego.MODO_APRENDIZAJE) {
                            // The learning-mode rule works per sublevel, e.g. level 2 needs 600 in
                            // sublevel 1 to open sublevel 2.
                            if(infoSub1!=null && infoSub1.puntaje>=nivel_id*300) {
                                desblo = true;
                            } else {
                                desblo = false;
                            }
                        } else {
                            // subnivels is 0-based, so get(1) is the second entry. Unlike the
                            // level check, reaching min_score exactly is enough here.
                            if(infoSub1!=null && infoSub1.puntaje >= nivel.subnivels.get(1).min_score) {
                                desblo = true;
                            } else {
                                desblo = false;
                            }
                        }
                    }

                    if(subnivel==3) {
                        infoSub1 = dbHelper.get_nivel_info(1, nivel_id, Globales.MODO_JUEGO);
                        infoSub2 = dbHelper.get_nivel_info(2, nivel_id, Globales.MODO_JUEGO);
                        if(Globales.MODO_JUEGO == TypeModoJuego.MODO_APRENDIZAJE) {
                            if(infoSub1!=null && infoSub2!=null && infoSub1.puntaje>=nivel_id*300
                                    && infoSub2.puntaje>=nivel_id*300) {
                                desblo = true;
                            } else {
                                desblo = false;
                            }
                        } else {
                            // Sublevel 3 compares the sum of the first two scores against the
                            // third entry's min_score, inclusive.
                            if (infoSub1 != null && infoSub2 != null &&
                                    (infoSub1.puntaje + infoSub2.puntaje) >= nivel.subnivels.get(2).min_score) {
                                desblo = true;
                            } else {
                                desblo = false;
                            }
                        }
                    }

                }
            }
        }
        return desblo;
    }

    /**
     * Clears Globales.nivelesNuevos and rebuilds one Nivel per id in niveles_id_nuevos. The title,
     * sigla and min-score arrays are indexed in parallel with the ids, so each must be at least as
     * long as the ids array.
     */
    public void load_niveles_nuevos() {

        Globales.nivelesNuevos.clear();

        String[] categorias_titulos = context.getResources().getStringArray(R.array.niveles_titulos_nuevos);
        String[] categorias_ids = context.getResources().getStringArray(R.array.niveles_id_nuevos);
        String[] siglas = context.getResources().getStringArray(R.array.niveles_siglas_nuevos);
        String[] min_score = context.getResources().getStringArray(R.array.niveles_nim_score_nuevos);

        for (int i = 0; i < categorias_ids.length; i++) {
            String id = categorias_ids[i];

            ArrayList<Subnivel> subniveles = new ArrayList<>();

            // A missing resource makes getIdentifier return 0, and openRawResource then throws
            // Resources.NotFoundException.
            int identificador_raw = context.getResources().getIdentifier(
                    "paises_" + siglas[i].toLowerCase(), "raw", context.getPackageName());
            InputStream jsonStream  = context.getResources().openRawResource(identificador_raw);
            String jsonIStream = JsonHelper.convertStreamToString(jsonStream);
            try {
                JSONObject jsonObject = new JSONObject(jsonIStream);
                JSONArray preguntas = jsonObject.getJSONArray("paises");
                System.out.println("CARGA NIVEL: paises_" + siglas[i].toLowerCase()+" => "+preguntas.length());
                // Each object needs the keys id, nom, cap, flag, comp, help and cont. A missing
                // key throws JSONException, so the level keeps only the entries parsed before the
                // failure.
                for (int j = 0; j < preguntas.length(); j++) {
                    JSONObject item = (JSONObject) preguntas.get(j);
                    int pais_id = item.getInt("id");
                    String nombre = item.getString("nom");
                    String cap = item.getString("cap");
                    String img = item.getString("flag");
                    String nomcom = item.getString("comp");
                    String help = item.getString("help");
                    final Subnivel subnivel = new Subnivel(pais_id, nombre, img, 0, 0, cap, nomcom, help);
                    // Each sublevel records the mode that was current when loading ran.
                    subnivel.modo = Globales.MODO_JUEGO;
                    subnivel.min_score = 0;

                    String continente = item.getString("cont");
                    subnivel.cont = continente;

                    subniveles.add(subnivel);
                }
            } catch (JSONException e) {
                System.out.println("ERROR: "+e.getLocalizedMessage());
            }

            // The level is added even after a JSON error. parseInt throws NumberFormatException
            // for a non-numeric id.
            final Nivel nivel = new Nivel(Integer.parseInt(categorias_ids[i]), categorias_titulos[i], "", 0, 0, subniveles);
            nivel.modo = Globales.MODO_JUEGO;
            nivel.min_score = Integer.parseInt(min_score[i]);
            // The preference key is built from the id string, e.g. id "3" reads NIVEL_3_HACK, and
            // only a stored value of 1 sets the flag.
            if(Globales.sharedPref.getInt("NIVEL_"+id+"_HACK", 0) == 1) {
                nivel.hack = true;
            }
            Globales.nivelesNuevos.add(nivel);
        }
    }

    /**
     * Same build as load_niveles_nuevos but from the main arrays, filling Globales.niveles, which
     * the unlock checks search.
     */
    public void load_niveles() {

        Globales.niveles.clear();

        String[] categorias_titulos = context.getResources().getStringArray(R.array.niveles_titulos);
        String[] categorias_ids = context.getResources().getStringArray(R.array.niveles_id);
        String[] siglas = context.getResources().getStringArray(R.array.niveles_siglas);

        String[] min_score = context.getResources().getStringArray(R.array.niveles_nim_score);


        for (int i = 0; i < categorias_ids.length; i++) {
            String id = categorias_ids[i];
            int niveles = context.getResources().getIdentifier("subniveles_titulos_"+categorias_ids[i], "array", context.getPackageName());
            ArrayList<Subnivel> subniveles = new ArrayList<>();
            int subniveles_subtitulos = context.getResources().getIdentifier("subniveles_subtitulos_"+categorias_ids[i], "array", context.getPackageName());
            int subniveles_id = context.getResources().getIdentifier("subniveles_id_"+categorias_ids[i], "array", context.getPackageName());
            int subniveles_min_score = context.getResources().getIdentifier("subniveles_"+categorias_ids[i]+"_min_score", "array", context.getPackageName());

            System.out.println("IDENTIFI: paises_" + siglas[i].toLowerCase());
            // Raw files are named "paises_" plus the lowercased sigla, matched by position with
            // the id.
            int identificador_raw = context.getResources().getIdentifier("paises_" + siglas[i].toLowerCase(), "raw", context.getPackageName());
            InputStream jsonStream = context.getResources().openRawResource(identificador_raw);

            String jsonIStream = JsonHelper.convertStreamToString(jsonStream);
            try {
                JSONObject jsonObject = new JSONObject(jsonIStream);
                JSONArray preguntas = jsonObject.getJSONArray("paises");
                for (int j = 0; j < preguntas.length(); j++) {
                    JSONObject item = (JSONObject) preguntas.get(j);
                    int pais_id = item.getInt("id");
                    String nombre = item.getString("nom");
                    String cap = item.getString("cap");
                    String img = item.getString("flag");
                    String nomcom = item.getString("comp");
                    String help = item.getString("help");
                    final Subnivel subnivel = new Subnivel(pais_id, nombre, img, 0, 0, cap, nomcom, help);
                    subnivel.modo = Globales.MODO_JUEGO;
                    subnivel.min_score = 0;

                    String continente = item.getString("cont");
                    subnivel.cont = continente;

                    subniveles.add(subnivel);
                }
            } catch (JSONException e) {

            }


            final Nivel nivel = new Nivel(Integer.parseInt(categorias_ids[i]), categorias_titulos[i], "", 0, 0, subniveles);
            nivel.modo = Globales.MODO_JUEGO;
            // min_score must parse as an int for every level, and the non-learning level-unlock
            // rule compares against it.
            nivel.min_score = Integer.parseInt(min_score[i]);
            if(Globales.sharedPref.getInt("NIVEL_"+id+"_HACK", 0) == 1) {
                nivel.hack = true;
            }
            // Levels are appended in resource order, and get_nivel_by_id scans them in that order.
            Globales.niveles.add(nivel);


        }
    }

    public ArrayList<Nivel> get_niveles() {
            return null;
    }

}
