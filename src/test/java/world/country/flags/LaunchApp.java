package world.country.flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not part of the test suite): starts the app, lets the splash run out, then
 * performs the steps in -Dtaps, comma-separated, printing the screen after each:
 * tap:ID, text:TEXT, item:N (0-based, grid or list), hold:ID-or-TEXT (3 s), wait:SECONDS, back.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        System.out.println(app.describe());
        app.idleFor(3100);
        System.out.println(app.describe());
        String taps = System.getProperty("taps", "").trim();
        if (taps.isEmpty()) {
            return;
        }
        for (String step : taps.split(",")) {
            String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            System.out.println(">> " + step);
            switch (kind) {
                case "tap": app.tap(app.view(arg)); break;
                case "text":
                    if (app.findText(arg) == null) {
                        throw new IllegalArgumentException("No view shows: " + arg);
                    }
                    app.tap(app.findText(arg));
                    break;
                case "item": app.item(Integer.parseInt(arg)); break;
                case "hold": app.hold(arg); break;
                case "wait": app.idleFor((long) (Double.parseDouble(arg) * 1000)); break;
                case "back": app.back(); break;
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
            System.out.println(app.describe());
        }
    }
}
