/*
 * Plays a two-player duel through AppDriver, checking each move against the duel question files.
 * It first maps every question to its right answer from the raw files, then enters the duel from
 * the home screen. Each player answers by looking up the shown question in that map. It checks
 * scoring, the shared question, the winner screen, the rematch reset, and that leaving and coming
 * back keeps the question pool's size.
 */
package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class DuelTest {

    private AppDriver app;
    /** Question text -> its right answer, the first "r" entry of the duel files. */
    private final Map<String, String> right = new HashMap<>();

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Taps player's button showing the right answer (or, if wrong, one that does not). */
    private void answer(int player, boolean correct) {
        // A question missing from the map gives null, so no button matches a right answer and the
        // call fails, while a wrong answer taps the first button.
        String r = right.get(text("pregunta_jugador" + player));
        for (int n = 1; n <= 4; n++) {
            View b = app.view("respuesta" + n + "_jugador" + player);
            if (((TextView) b).getText().toString().equals(r) == correct) {
                app.tap(b);
                return;
            }
        }
        throw new AssertionError("no such answer for " + text("pregunta_jugador" + player));
    }

    @Test
    public void duelScoresRightAnswersShowsWinnerAndRematches() throws Exception {
        // The pool is static on DuelosFragment; clearing it keeps duels from earlier tests in this
        // process from shaping this one.
        DuelosFragment.preguntasJuego.clear();
        app = new AppDriver();
        for (int cat : new int[]{1, 2, 3, 4, 6, 7, 8}) {
            InputStream in = app.activity.getResources().openRawResource(app.activity.getResources()
                    .getIdentifier("nivel_" + cat + "_3", "raw", app.activity.getPackageName()));
            JSONArray qs = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("preguntas");
            for (int i = 0; i < qs.length(); i++) {
                assertEquals(4, qs.getJSONObject(i).getJSONArray("r").length());
                right.put(qs.getJSONObject(i).getString("p"), qs.getJSONObject(i).getJSONArray("r").getString(0));
            }
        }
        // The first duel takes eleven right answers (one, then ten in the loop), so the map needs
        // at least that many questions.
        assertTrue(right.size() >= 11);
        // Lets the splash run out before the home screen's duel button is tapped.
        app.idleFor(3100);
        app.tap("duelos");
        assertTrue(app.screen() instanceof DuelosFragment);
        String first = text("pregunta_jugador1");
        assertEquals(first, text("pregunta_jugador2"));

        answer(1, false);
        // More than a second after a wrong answer, the score is still 0 and the question has not
        // changed.
        app.idleFor(1100);
        assertEquals("0", text("txtAciertosJugador1"));
        assertEquals(first, text("pregunta_jugador1"));

        answer(1, true);
        assertEquals("1", text("txtAciertosJugador1"));
        assertEquals("0", text("txtAciertosJugador2"));
        app.idleFor(1000);
        assertTrue(!first.equals(text("pregunta_jugador1")));
        assertEquals(text("pregunta_jugador1"), text("pregunta_jugador2"));

        // 6 to 5 for player 1 in all.
        for (int q = 2; q <= 11; q++) {
            // Player 1 answers questions 2 to 6 and player 2 answers 7 to 11, so with the first
            // answer the score is 6 to 5.
            answer(q <= 6 ? 1 : 2, true);
            app.idleFor(1000);
        }
        assertEquals(View.GONE, app.activity.findViewById(R.id.duelo_jugador1).getVisibility());
        assertEquals(app.activity.getString(R.string.ganaste), text("resultado_texto_jugador1"));
        assertEquals(app.activity.getString(R.string.perdiste), text("resultado_texto_jugador2"));

        app.tap("boton_revancha_jugador2");
        assertEquals(View.GONE, app.activity.findViewById(R.id.resultado_jugador1).getVisibility());
        assertEquals("0", text("txtAciertosJugador1"));
        assertEquals("0", text("txtAciertosJugador2"));
        answer(2, true);
        assertEquals("1", text("txtAciertosJugador2"));

        // Back within the pause after the last right answer leaves nothing to fire on the gone
        // duel, and a new visit deals from a pool of the same size.
        for (int q = 2; q <= 11; q++) {
            // The wait comes before each answer, so the loop ends right after the last right
            // answer, still inside the pause that follows it.
            app.idleFor(1000);
            answer(2, true);
        }
        int pool = DuelosFragment.preguntasJuego.size();
        app.back();
        app.idleFor(1100);
        app.tap("duelos");
        assertEquals(pool, DuelosFragment.preguntasJuego.size());
    }
}
