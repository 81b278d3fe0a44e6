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
     * Subnivel id comes before nivel id in the argument order: j is subnivel_id and c is nivel_id.
     */
    public NivelInfo(int i, int j, int c, int p, int v, int m, int mp) {
        this.id = i;
        this.subnivel_id = j;
        this.nivel_id = c;
        this.puntaje = p;
        this.veces = v;
        this.modo = m;
        this.mejor_puntaje = mp;

    }
}
