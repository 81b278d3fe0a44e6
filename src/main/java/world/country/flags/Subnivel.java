/*
 * Holds one sublevel's data in public fields. The constructor sets eight of them, while modo,
 * tipo, cont, min_score and superado keep their defaults (0, "", null, 0, false) unless they are
 * assigned directly.
 */
package world.country.flags;

public class Subnivel {
		/*Atributos*/
	    public int id;
	    public String titulo;
	    public String desc = "";
	    public String completo = "";
	    public String imagen;
	    public  int puntaje;
	    public int estado;
	    public boolean superado = false;
	    public int min_score;
	    //Modo de juego
	    public int modo;
	    public String tipo = "";
	    public String cont;
	    public String help = "";

		
	    
		/*Constructor*/
		public Subnivel(int id, String titulo, String imagen, int puntaje, int estado, String desc, String completo, String help){
			this.id = id;
			this.help = help;
			this.titulo = titulo;
			this.imagen = imagen;
			this.puntaje = puntaje;
			this.estado = estado;
			this.desc = desc;
			this.completo = completo;
		}
	
}
