/*
 * Data holder for one level: id, titles, score, state, mode, minimum score, two flags and its
 * Subnivel list. The constructor leaves modo and min_score at 0 and both flags false.
 */
package world.country.flags;

import java.util.ArrayList;

public class Nivel {



    public int id;
    public String titulo;
    public String subtitulo;
    public int puntaje;
    public int estado;
    public int modo;
    public int min_score;
    public boolean hack = false;
    public boolean hackinverso = false;

    /**
     * Filled by NivelesHelper with one entry per country parsed from the level's JSON file.
     */
    public ArrayList<Subnivel> subnivels;

    public Nivel(int i, String t, String s, int p, int e, ArrayList<Subnivel> subs) {
        this.id = i;
        this.titulo = t;
        this.subtitulo = s;
        this.puntaje = p;
        this.estado = e;
        this.subnivels = subs;
    }
}
