/*
 * Record of one stored result: a subnivel of a nivel in a given mode, with its score, play count
 * and best score. Every value is copied straight from the constructor arguments.
 */
package world.country.flags;

public class NivelInfo {

    public int id;
    public int subnivel_id;
    public int nivel_id;
    public int puntaje;
    public int veces;
    public int modo;
    public int mejor_puntaje;

    /**
     * Subnivel id comes before nivel id in the argument order.
     */
    public NivelInfo(int id, int subnivel_id, int nivel_id, int puntaje, int veces, int modo, int mejor_puntaje) {
        this.id = id;
        this.subnivel_id = subnivel_id;
        this.nivel_id = nivel_id;
        this.puntaje = puntaje;
        this.veces = veces;
        this.modo = modo;
        this.mejor_puntaje = mejor_puntaje;

    }
}
