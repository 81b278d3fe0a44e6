/*
 * Plain data holder for one achievement, read by LogrosFragment for its name, text, image id and
 * completion.
 */
package world.country.flags;

public class Logro {
    public boolean superado;
    public String split;
    public String titulo;
    public int id;
    public String nombre;
    public String logroGPS;


    public Logro(boolean s, String sp, String t, int i, String nm, String gps){
        superado = s;
        split = sp;
        titulo = t;
        id = i;
        nombre = nm;
        logroGPS = gps;
    }
}
