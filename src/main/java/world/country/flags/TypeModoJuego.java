/*
 * Names integer game-mode codes as public static fields readable across the app.
 */
package world.country.flags;

public class TypeModoJuego {

	public static int MODO_NORMAL = 1;
	public static int MODO_RELAJADO = 2;
	public static int MODO_APRENDIZAJE = 3;
	public static int INVERSO = 3;

	public TypeModoJuego() {
		super();
	}
}
