package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The spelling game: mode choice, level list, country grid and the game itself. */
@RunWith(RobolectricTestRunner.class)
public class SpellingGameTest {

    private AppDriver app;

    /** Starts the app, lets the splash run out and taps a mode on the home screen. */
    private void start(String mode) {
        app = new AppDriver();
        app.idleFor(3100);
        app.tap(mode);
        // The joker-help dialog would pop up 1 s into the second country.
        LogrosHelper.guardar_shared("noMostrarMas", 1);
    }

    private String text(int id) {
        return app.activity.getString(id);
    }

    /** The letter slots left to right: the placed letter, or "_" for an empty slot. */
    private String board() {
        StringBuilder b = new StringBuilder();
        for (String row : new String[]{"subtablero_1", "subtablero_2", "subtablero_3"}) {
            ViewGroup g = (ViewGroup) app.find(row);
            for (int i = 0; g != null && i < g.getChildCount(); i++) {
                Object tag = g.getChildAt(i).getTag();
                if (tag instanceof String) {
                    b.append(((String) tag).isEmpty() ? "_" : (String) tag);
                }
            }
        }
        return b.toString();
    }

    /** Taps the shown key of each letter, in order. */
    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            View key = null;
            for (String row : new String[]{"cle_1", "cle_2"}) {
                ViewGroup g = (ViewGroup) app.find(row);
                for (int i = 0; key == null && i < g.getChildCount(); i++) {
                    View k = g.getChildAt(i);
                    if (k.getVisibility() == View.VISIBLE && String.valueOf(c).equals(k.getTag())) {
                        key = k;
                    }
                }
            }
            assertNotNull("key " + c, key);
            app.tap(key);
        }
    }

    private String answer(int n, int s) {
        return Globales.niveles.get(n - 1).subnivels.get(s - 1).titulo.replaceAll("\\s+", "").toUpperCase();
    }

    /** The letters of country s of level n that its empty slots still need. */
    private String missing(int n, int s) {
        String answer = answer(n, s);
        String b = board();
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < b.length(); i++) {
            if (b.charAt(i) == '_') {
                m.append(answer.charAt(i));
            }
        }
        return m.toString();
    }

    private void solved(int n, int... subs) {
        for (int s : subs) {
            LogrosHelper.guardar_shared("estado_nivel_" + n + "_" + s, 3);
        }
    }

    /** The level rows that are open (they hold clickeableGoLevel). */
    private int openRows() {
        ViewGroup list = (ViewGroup) app.find("level_selector_container");
        int open = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            open += list.getChildAt(i).findViewById(R.id.clickeableGoLevel) != null ? 1 : 0;
        }
        return open;
    }

    @Test
    public void choosingAModeOpensTheLevelListWithOneRowPerLevel() {
        start("modoAprendizaje");
        assertTrue(app.screen() instanceof LevelSelectorFragment);
        assertEquals(TypeModoJuego.MODO_APRENDIZAJE, Globales.MODO_JUEGO);
        ViewGroup list = (ViewGroup) app.find("level_selector_container");
        String[] titles = app.activity.getResources().getStringArray(R.array.niveles_titulos);
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.titulo)).getText().toString());
        }
        assertEquals(1, openRows());
    }

    @Test
    public void lockedRowTapShowsDialogAndHoldsUnlock() throws Exception {
        start("modoNormal");
        app.tap("América");
        assertNotNull(app.findText(text(R.string.debes_superar_nivel)));
        assertTrue(app.screen() instanceof LevelSelectorFragment);
        app.back();

        app.hold("América");
        assertTrue(app.screen() instanceof SubLevelSelectorFragment);
        assertEquals(2, app.screen().getArguments().getInt("id"));
        assertEquals(20, Globales.monedas);
        app.back();
        assertEquals(2, openRows());

        // A hold on the list itself, off the rows: +1000 coins and every level open.
        app.hold("level_selector_container");
        assertEquals(1020, Globales.monedas);
        app.open(4, 0, 0);
        assertEquals(5, openRows());
    }

    @Test
    public void gridShowsStoredStatesAndResetClearsThem() {
        start("modoNormal");
        solved(1, 2);
        app.tap("África");
        GridView grid = (GridView) app.find("grilla_subniveles");
        assertEquals(10, grid.getAdapter().getCount());
        // Only the solved second country carries the solved mark.
        View mark = app.findText(text(R.string.label_resuelto));
        assertSame(grid.getChildAt(1), mark.getParent());
        assertNull(app.findText(text(R.string.label_resuelto) + "@1"));

        app.tap("boton_borrar");
        assertEquals(0, LogrosHelper.get_shared_int("estado_nivel_1_2"));
        assertNull(app.findText(text(R.string.label_resuelto)));
        app.item(1);
        assertTrue(app.screen() instanceof LevelPlayGameFragment);
        assertEquals(2, app.screen().getArguments().getInt("subnivel"));
    }

    @Test
    public void spellingRightWrongAndAddLetter() {
        start("modoNormal");
        app.tap("África");
        app.item(0);
        assertEquals("M___U____", board());
        assertEquals(16, ((ViewGroup) app.find("cle_1")).getChildCount() + ((ViewGroup) app.find("cle_2")).getChildCount());

        // Add-letter without enough coins: the buy dialog, nothing placed or charged.
        app.tap("btnAddLetter");
        assertNotNull(app.dialog().findViewById(R.id.comprar_100));
        assertEquals("M___U____", board());
        assertEquals(0, Globales.monedas);
        app.back();

        // A wrong full word: the toast, no state, no coins.
        type(new StringBuilder(missing(1, 1)).reverse().toString());
        assertEquals(text(R.string.palabra_incorrecta), ShadowToast.getTextOfLatestToast());
        assertEquals(0, LogrosHelper.get_shared_int("estado_nivel_1_1"));
        assertEquals(0, Globales.monedas);
        assertNull(app.dialog());

        // The right word: state 3 in this mode's keys, coins up, the success dialog.
        app.back();
        app.item(0);
        type(missing(1, 1));
        assertEquals(3, Globales.sharedPref.getInt("estado_nivel_1_1_" + TypeModoJuego.MODO_NORMAL, 0));
        // The first-solve reward plus the time score (jganado + 5 per second left of ten).
        assertTrue(Globales.monedas > 2 * Globales.jganado - 50);
        Dialog d = app.dialog();
        assertEquals(text(R.string.pais) + " REINO DE MARRUECOS", ((TextView) d.findViewById(R.id.pais)).getText().toString());
        assertEquals(text(R.string.capital) + " RABAT", ((TextView) d.findViewById(R.id.capital)).getText().toString());

        // Add-letter with enough coins: one right letter placed, its price charged.
        int coins = Globales.monedas;
        app.back();
        app.back();
        app.item(1);
        String before = board();
        app.tap("btnAddLetter");
        assertEquals(coins - Globales.mletra_valor, Globales.monedas);
        String after = board();
        int placed = 0;
        for (int i = 0; i < after.length(); i++) {
            if (before.charAt(i) == '_' && after.charAt(i) != '_') {
                assertEquals(answer(1, 2).charAt(i), after.charAt(i));
                placed++;
            }
        }
        assertEquals(1, placed);
    }

    /** On a solved country the jokers place nothing and charge nothing. */
    @Test
    public void jokersOnASolvedCountry() throws InterruptedException {
        start("modoNormal");
        app.hold("level_selector_container");
        solved(1, 1);
        app.open(3, 1, 1);
        app.tap("btnRemLetter");
        assertNotNull(app.findText(text(R.string.bomba_nohay)));
        app.back();
        app.tap("btnAddLetter");
        assertEquals(1000, Globales.monedas);
    }

    @Test
    public void nextLevelOpensAt70PercentWithStars() {
        start("modoNormal");
        solved(1, 2, 3, 4, 5, 6, 7);
        app.open(4, 0, 0);
        assertEquals(1, openRows());
        assertEquals("60 % resuelto", ((TextView) app.find("subtitulo")).getText().toString());

        // Solving the 7th country reaches 70 %: the unlock dialog, then America is open.
        app.open(3, 1, 1);
        type(missing(1, 1));
        app.tap("botonShare");
        TextView unlocked = (TextView) app.dialog().findViewById(R.id.texto);
        assertEquals(text(R.string.desbloqueaste_siguiente).replace("[nivel]", "América"), unlocked.getText().toString());
        assertEquals(1, LogrosHelper.get_shared_int("nivel_desbloqueado_2"));
        app.open(4, 0, 0);
        assertEquals(2, openRows());
        ViewGroup africa = (ViewGroup) ((ViewGroup) app.find("level_selector_container")).getChildAt(0);
        int on = 0;
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            on += AppDriver.image(africa.findViewById(id)) == R.drawable.star_on ? 1 : 0;
        }
        assertEquals(3, on);
    }

    @Test
    public void lastLevelHasNoNextLevelToUnlock() {
        start("modoNormal");
        // 70 % of the last level: no unlock, play goes on with another country.
        solved(5, 2, 3, 4, 5, 6, 7);
        app.open(3, 5, 1);
        type(missing(5, 1));
        app.tap("botonShare");
        assertNull(app.dialog());
        assertTrue(app.screen() instanceof LevelPlayGameFragment);

        // Completing it: the level-complete dialog, whose button returns to the level list.
        solved(5, 8, 9);
        app.open(3, 5, 10);
        type(missing(5, 10));
        app.tap("botonShare");
        assertNotNull(app.dialog().findViewById(R.id.boton_siguente_nivel));
        app.tap("boton_siguente_nivel");
        assertTrue(app.screen() instanceof LevelSelectorFragment);
    }

    @Test
    public void streakOfFiveLeadsToTheNewAchievementThenTheNextLevel() {
        start("modoNormal");
        solved(1, 6, 7);
        for (int s = 1; s <= 5; s++) {
            app.open(3, 1, s);
            type(missing(1, s));
            if (s < 5) {
                app.back();
            }
        }
        assertEquals("100@", LogrosHelper.get_percent_logro(1, app.activity).substring(0, 4));
        app.tap("botonShare");
        app.tap("container_desbloqueo");
        app.tap("boton_siguente_nivel");

        assertTrue(app.screen() instanceof LogrosPostJuegoFragment);
        String[] nombres = app.activity.getResources().getStringArray(R.array.logros_nombres_modo_1);
        assertNotNull(app.findText(nombres[0]));
        assertTrue(LogrosHelper.logrado(1));
        app.tap("botonContinuar");
        assertTrue(app.screen() instanceof SubLevelSelectorFragment);
        assertEquals(2, app.screen().getArguments().getInt("id"));
    }
}
