package world.country.flags;

import java.io.InputStream;
import java.util.Scanner;

public class JsonHelper {

    /**
     * Reads the whole stream as UTF-8 text; an empty stream gives "".
     */
    public static String convertStreamToString(InputStream is) {
        Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
