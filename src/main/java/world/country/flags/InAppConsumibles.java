/*
 * Holds four public static string values named for in-app items; they are non-final, so any code
 * can reassign them.
 */
package world.country.flags;

public class InAppConsumibles {
    public static String NOADS="noads";
    public static String COINS100="100coins";
    public static String COINS500="500coins";
    public static String COINS1000="1000coins";
}
