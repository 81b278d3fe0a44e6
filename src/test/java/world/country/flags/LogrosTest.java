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
            if (i > 0) {
                String[] p = LogrosHelper.get_percent_logro(i + 1, app.activity).split("@");
                assertEquals(p[0] + " %", text(row, R.id.percent));
                assertEquals(p[1], text(row, R.id.logro_texto));
            }
        }
        View earned = rows.getChildAt(0);
        assertEquals(View.VISIBLE, earned.findViewById(R.id.correcto).getVisibility());
        assertEquals(View.GONE, earned.findViewById(R.id.percent).getVisibility());
        View tr = rows.getChildAt(1);
        assertEquals("40 %", text(tr, R.id.percent));
        assertEquals("Te faltan 30 respuestas correctas.", text(tr, R.id.logro_texto));

        app.tap(earned);
        assertNotNull(app.dialog());
        assertEquals(nombres[0], ((TextView) app.dialog().findViewById(R.id.nombre)).getText().toString());
        assertNotNull(app.dialog().findViewById(R.id.botonShare));
    }

    @Test
    public void percentRulesCapPtByMissingLevelsAndNameMissingTseLevels() {
        // Normal mode: entry 3 is PT:80:1, entry 4 is TSE:2.
        DataBaseHandler db = new DataBaseHandler(app.activity);
        LogrosHelper.guardar_shared("logros_ac_1", 20);
        LogrosHelper.guardar_shared("cant_respuestas_1", 100);
        assertEquals("20@Te falta completar los tres niveles.", LogrosHelper.get_percent_logro(3, app.activity));
        LogrosHelper.guardar_shared("logros_ac_1", 80);
        db.setNivelInfo(new NivelInfo(0, 1, 1, 0, 1, TypeModoJuego.MODO_RELAJADO, 0));
        assertEquals("25@Te falta completar los tres niveles.", LogrosHelper.get_percent_logro(3, app.activity));
        db.setNivelInfo(new NivelInfo(0, 1, 1, 0, 1, TypeModoJuego.MODO_NORMAL, 0));
        assertEquals("50@Te falta completar los niveles 2 y 3.", LogrosHelper.get_percent_logro(3, app.activity));
        db.setNivelInfo(new NivelInfo(0, 2, 1, 0, 1, TypeModoJuego.MODO_NORMAL, 0));
        assertEquals("75@Te falta completar el nivel 3.", LogrosHelper.get_percent_logro(3, app.activity));
        db.setNivelInfo(new NivelInfo(0, 3, 1, 0, 1, TypeModoJuego.MODO_NORMAL, 0));
        assertEquals("80@", LogrosHelper.get_percent_logro(3, app.activity));

        String[][] tse = {
                {"0", "0", "0", "0@Te falta superar los tres niveles sin errores."},
                {"1", "0", "0", "30@Te falta superar los niveles 2 y 3 sin errores."},
                {"0", "1", "0", "0@Te falta superar los niveles 1 y 3 sin errores."},
                {"1", "0", "1", "30@Te falta superar el nivel 2 sin errores."},
                {"0", "1", "1", "0@Te falta superar el nivel 1 sin errores."},
                {"1", "1", "0", "60@Te falta superar el nivel 3 sin errores."},
        };
        for (String[] c : tse) {
            for (int s = 1; s <= 3; s++) {
                LogrosHelper.guardar_shared("sin_errores_2_" + s, Integer.parseInt(c[s - 1]));
            }
            assertEquals(c[3], LogrosHelper.get_percent_logro(4, app.activity));
        }
    }
}
