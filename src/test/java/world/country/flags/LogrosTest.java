/*
 * Checks the achievements screen of normal mode. One entry is marked earned and a correct-answer
 * total is stored. Each row must then show its catalogue name, and the unearned rows must show the
 * percent and text that get_percent_logro reports. The earned row shows its tick, and tapping it
 * opens a dialog with the name and a share button.
 */
package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogrosTest {

    private AppDriver app;

    @Before
    public void chooseNormalMode() {
        app = new AppDriver();
        app.idleFor(3100);
        app.tap("modoNormal");
    }

    /**
     * Reads a row's TextView text by id; a missing id or a view that is not a TextView makes the
     * call throw.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void achievementsScreenListsTheModesCatalogueWithProgress() {
        // Entry 1 earned (kept in prefs, restored when the mode is chosen again), TR:50 at 20.
        LogrosHelper.guardar_logro_superado(1);
        LogrosHelper.guardar_shared("respuestas_totales", 20);
        app.back();
        app.tap("modoNormal");
        app.open(5, 0, 0);

        ViewGroup rows = (ViewGroup) app.view("container_logros");
        String[] nombres = app.activity.getResources().getStringArray(R.array.logros_nombres_modo_1);
        assertEquals(nombres.length, rows.getChildCount());
        for (int i = 0; i < nombres.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(nombres[i], text(row, R.id.nombre));
            // Row 0 is skipped here because the earned entry hides its percent, which is checked
            // below.
            if (i > 0) {
                // Entries are numbered from 1, so row i is entry i + 1; the result is the percent
                // and the text joined by @.
                String[] p = LogrosHelper.get_percent_logro(i + 1, app.activity).split("@");
                assertEquals(p[0] + " %", text(row, R.id.percent));
                assertEquals(p[1], text(row, R.id.logro_texto));
            }
        }
        View earned = rows.getChildAt(0);
        assertEquals(View.VISIBLE, earned.findViewById(R.id.correcto).getVisibility());
        assertEquals(View.GONE, earned.findViewById(R.id.percent).getVisibility());
        View tr = rows.getChildAt(1);
        // 20 of 50 correct answers is 40 %, and 50 - 20 leaves 30 to go.
        assertEquals("40 %", text(tr, R.id.percent));
        assertEquals("Te faltan 30 respuestas correctas.", text(tr, R.id.logro_texto));

        app.tap(earned);
        assertNotNull(app.dialog());
        assertEquals(nombres[0], ((TextView) app.dialog().findViewById(R.id.nombre)).getText().toString());
        assertNotNull(app.dialog().findViewById(R.id.botonShare));
    }
}
