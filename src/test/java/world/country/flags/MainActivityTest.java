/*
 * Drives the activity through the splash, the home screen and the back key. It also checks that
 * coins survive a simulated restart and are kept separately for each game mode.
 */
package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Statics outlive the activity between tests, so each test resets the mode and the coins; the
     * restart test calls this again to imitate a new process.
     */
    @Before
    public void newProcess() {
        Globales.MODO_JUEGO = TypeModoJuego.MODO_NORMAL;
        Globales.monedas = 0;
    }

    @Test
    public void splashMovesOnToHome() {
        AppDriver app = new AppDriver();
        assertTrue(app.screen() instanceof SplashFragment);

        app.idleFor(3100);

        assertTrue(app.screen() instanceof SeleccionModoFragment);
        assertNotNull(app.find("modoNormal"));
        assertNotNull(app.find("duelos"));
    }

    @Test
    public void backReturnsElsewhereAndClosesTheAppOnHome() {
        // Back on the splash closes the app, and its timer then moves nowhere.
        AppDriver splash = new AppDriver();
        splash.back();
        assertTrue(splash.activity.isFinishing());
        // Destroying the activity and then running the clock past the splash delay exercises the
        // pending timer on an activity that has already finished.
        splash.controller.pause().stop().destroy();
        splash.idleFor(3100);

        AppDriver app = new AppDriver();
        app.idleFor(3100);
        app.tap("duelos");
        assertTrue(app.screen() instanceof DuelosFragment);

        app.back();
        assertTrue(app.screen() instanceof SeleccionModoFragment);
        assertFalse(app.activity.isFinishing());

        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void coinsSavedInAModeAreBackAfterARestart() throws InterruptedException {
        AppDriver app = new AppDriver();
        app.idleFor(3100);
        app.tap("modoNormal");
        // A hold on the level list itself, off the rows, grants 1000 coins in normal mode.
        app.hold("level_selector_container");
        assertEquals(1000, Globales.monedas);

        // A new process: statics back to their initial values, a new activity.
        newProcess();
        app = new AppDriver();
        app.idleFor(3100);
        // The coins come back from storage at start, before any mode is tapped.
        assertEquals(1000, Globales.monedas);
        app.tap("modoRelajado");
        // Relaxed mode keeps its own count, still 0; going back to normal mode brings its 1000
        // back.
        assertEquals(0, Globales.monedas);
        app.back();
        app.tap("modoNormal");

        assertEquals(1000, Globales.monedas);
    }
}
