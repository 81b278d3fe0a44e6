package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flag-choice and name-choice games. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceGamesTest {

    private AppDriver app;

    @Before
    public void start() {
        // A new process, opening the games as the duel's exit does: no mode picked on the home screen.
        Globales.MODO_JUEGO = TypeModoJuego.MODO_NORMAL;
        LogrosHelper.logros.clear();
        app = new AppDriver();
        app.idleFor(3100);
    }

    private int drawable(String name) {
        return app.activity.getResources().getIdentifier(name, "drawable", app.activity.getPackageName());
    }

    /** The right or a wrong option: a flag under the name asked, or a name under the flag shown. */
    private View option(boolean right) {
        View name = app.find("nombrePais");
        Subnivel asked = null;
        for (Subnivel s : Globales.nivelesNuevos.get(app.screen().getArguments().getInt("id") - 1).subnivels) {
            if (name != null ? ((TextView) name).getText().toString().equals(s.titulo)
                    : AppDriver.image(app.find("img_pregunta")) == drawable(s.imagen + "md")) {
                asked = s;
            }
        }
        for (int i = 1; i <= 4; i++) {
            View flag = app.find("bandera" + i);
            View text = app.find("texto" + i);
            boolean isRight = flag != null ? AppDriver.image(flag) == drawable(asked.imagen)
                    : ((TextView) text).getText().toString().equals(asked.titulo.toUpperCase());
            if (isRight == right) {
                return flag != null ? flag : text;
            }
        }
        throw new AssertionError("no such option");
    }

    /** Wrong -> a life lost; right -> success dialog and coins; out of lives -> lost dialog. */
    private void playRules(int section, String prefix) {
        // Progress stored before this run.
        for (int s = 2; s <= 5; s++) {
            LogrosHelper.guardar_shared(prefix + "estado_nivel_1_" + s, 3);
        }
        app.open(section, 1, 1);
        int coins = Globales.monedas;
        app.tap(option(false));
        assertEquals(R.drawable.__ic_favorite_border_black_24dp, AppDriver.image(app.find("vida3")));
        assertEquals(R.drawable.ic_favorite_black_24dp, AppDriver.image(app.find("vida2")));
        assertNull(app.dialog());

        app.tap(option(true));
        assertNotNull(app.dialog().findViewById(R.id.botonShare));
        assertTrue(Globales.monedas > coins);
        assertEquals(1, LogrosHelper.get_shared_int("logros_ac"));
        assertEquals(1, LogrosHelper.get_shared_int("respuestas_totales"));
        // The start-up mode's catalogue is loaded: its first entry, a streak, moves.
        assertTrue(LogrosHelper.logros.get(0).split.startsWith("AC:"));
        assertEquals("20", LogrosHelper.get_percent_logro(1, app.activity).split("@")[0]);

        app.tap("botonShare");
        for (int i = 0; i < 3; i++) {
            assertNull(app.dialog());
            app.tap(option(false));
        }
        assertEquals(0, LogrosHelper.get_shared_int("logros_ac"));
        assertNotNull(app.dialog().findViewById(R.id.btnVolverIntentar));
        // A lost run with one country passed keeps the progress stored before.
        for (int s = 2; s <= 5; s++) {
            assertEquals(3, LogrosHelper.get_shared_int(prefix + "estado_nivel_1_" + s));
        }
    }

    @Test
    public void chooseFlag() {
        playRules(8, "modoinverso_");
    }

    @Test
    public void chooseName() {
        playRules(13, "modopalabras_");
    }

    /** A right answer scores the seconds left on the countdown on screen. */
    @Test
    public void rightAnswerAfterATimeoutScoresTheNewCountdown() throws InterruptedException {
        for (int section : new int[]{8, 13}) {
            app.open(section, 1, 1);
            // The score reads the machine's clock.
            Thread.sleep(10_000);
            app.idleFor(10_100);
            int coins = Globales.monedas;
            app.tap(option(true));
            assertEquals(coins + Globales.jganado + 50, Globales.monedas);
            app.tap("botonShare");
        }
    }

    /**
     * The last level passed at 70 % and more unlocks nothing beyond it, and once complete, with
     * other levels unfinished, its level-complete button returns to the list. A run of the name
     * game asks every country again after the flag game passed them all.
     */
    @Test
    public void lastLevelPassedInOneRun() {
        for (int section : new int[]{8, 13}) {
            String prefix = section == 8 ? "modoinverso_" : "modopalabras_";
            // Passed in earlier runs.
            for (int s = 1; s <= 6; s++) {
                LogrosHelper.guardar_shared(prefix + "estado_nivel_5_" + s, 3);
            }
            app.open(section, 5, 1);
            int asked = 0;
            while (app.find("boton_siguente_nivel") == null) {
                app.tap(option(true));
                app.tap("botonShare");
                asked++;
            }
            assertEquals(Globales.nivelesNuevos.get(4).subnivels.size(), asked);
            app.tap("boton_siguente_nivel");
            // Ten right answers in a row earn streaks, shown first.
            while (app.screen() instanceof LogrosPostJuegoFragment) {
                app.tap("botonContinuar");
            }
            assertEquals(section == 8 ? LevelSelectorInversoFragment.class : LevelSelectorPalabrasFragment.class,
                    app.screen().getClass());
        }
    }

    /** The countdown stops while the achievements show, and runs again after. */
    @Test
    public void achievementsButtonPausesTheRound() {
        for (int section : new int[]{8, 13}) {
            app.open(section, 1, 1);
            app.tap("btnLogrosRestantes");
            app.idleFor(45_000);
            assertNull(app.dialog());
            app.back();
            app.idleFor(10_100);
            assertEquals(R.drawable.__ic_favorite_border_black_24dp, AppDriver.image(app.find("vida3")));
        }
    }

    @Test
    public void timerRunningOutCostsALife() {
        app.open(8, 1, 1);
        app.idleFor(9_000);
        assertEquals(R.drawable.ic_favorite_black_24dp, AppDriver.image(app.find("vida3")));
        app.idleFor(1_100);
        assertEquals(R.drawable.__ic_favorite_border_black_24dp, AppDriver.image(app.find("vida3")));
        app.idleFor(30_500);
        assertNotNull(app.dialog().findViewById(R.id.btnVolverIntentar));
    }

    /** The lists read the unlock key their hold writes. */
    @Test
    public void heldLevelStaysUnlockedAfterRestart() throws InterruptedException {
        unlockAndRestart(11, "América", LevelPlayGameInversoFragment.class);
        unlockAndRestart(12, "Asia", LevelPlayGamePalabrasFragment.class);
    }

    private void unlockAndRestart(int list, String level, Class<?> game) throws InterruptedException {
        app.open(list, 0, 0);
        app.hold(level);
        assertEquals(game, app.screen().getClass());
        app.recreate();
        app.open(list, 0, 0);
        app.tap(level);
        assertEquals(game, app.screen().getClass());
    }
}
