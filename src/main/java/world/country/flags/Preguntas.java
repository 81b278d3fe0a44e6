/*
 * Public-field record built by one constructor call; it sets every field except cont and
 * tiempo_respuesta, which stay null and 0 until assigned elsewhere.
 */
package world.country.flags;

import java.util.ArrayList;

public class Preguntas {
    public int id;
    public String tipo;
    public String pregunta;
    public ArrayList<String> respuestas;
    public String respuesta_correcta;
    public String cont;
    public int tiempo_respuesta;
    public int estado;
    public int tiempo;
    public String img;
    public String img_grande;

    /**
     * The last argument, tip, goes to tipo; res is kept as the same list object, not a copy.
     */
    public Preguntas(int i, String p, ArrayList<String> res, String rc, int e, int ti, String ig, String igg,String tip) {
        id = i;
        tipo=tip;
        pregunta = p;
        respuestas = res;
        respuesta_correcta = rc;
        estado = e;
        tiempo = ti;
        img=ig;
        img_grande=igg;
    }
}
