/*
 * Checks the coin and no-ads purchases from the buy dialog that add-letter opens at zero coins.
 * With the default billing helper the purchase finishes unpaid and nothing changes. Swapping
 * PaidIabHelper into MainActivity.mHelper makes purchases succeed, so the banner goes and coins
 * are credited.
 */
package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private AppDriver app;

    /** A store that takes the payment: every purchase finishes paid. */
    static class PaidIabHelper extends IabHelper {
        PaidIabHelper(Context context) {
            super(context);
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            listener.onIabPurchaseFinished(new IabResult(0, "paid"), sku);
        }
    }

    /**
     * Runs before and after each test because the no-ads flag is static and would otherwise carry
     * into later tests.
     */
    @Before
    @After
    public void resetNoAds() {
        Globales.NOADS_BOUGHT = false;
    }

    /** Normal mode, África, its first country; with 0 coins add-letter opens the buy dialog. */
    private void openBuyDialog() {
        // The app is built only once; a second call taps add-letter on whatever screen is showing.
        if (app == null) {
            app = new AppDriver();
            app.idleFor(3100);
            app.tap("modoNormal");
            app.tap("África");
            app.item(0);
        }
        // The buy dialog appears here only with zero coins; after the no-ads purchase the coins
        // are still 0, so the second call still works.
        assertEquals(0, Globales.monedas);
        app.tap("btnAddLetter");
        assertNotNull("no buy dialog", app.dialog());
        assertNotNull(app.find("comprar_100"));
    }

    private String banner() {
        return ((TextView) app.view("adView")).getText().toString();
    }

    @Test
    public void theStoreStandInRefusesAndCreditsNothing() {
        openBuyDialog();
        app.tap("comprar_100");

        // The helper answers billing unavailable, so the dialog closes and no coins, stored counts
        // or banner change.
        assertNull(app.dialog());
        assertEquals(0, Globales.monedas);
        assertEquals(0, LogrosHelper.get_shared_int("monedas"));
        assertEquals(0, LogrosHelper.get_shared_int("noads_coins"));
        assertEquals("0", ((TextView) app.view("monedascount")).getText().toString());
        assertEquals("[banner]", banner());
    }

    @Test
    public void paidPurchasesCreditCoinsAndRemoveTheBanner() {
        openBuyDialog();
        assertEquals("[banner]", banner());
        MainActivity.mHelper = new PaidIabHelper(app.activity);

        app.tap("comprar_ads");
        assertTrue(Globales.NOADS_BOUGHT);
        assertEquals(0, Globales.monedas);
        // Reopening the game builds a new banner, which must stay empty once no-ads is bought.
        app.open(3, 1, 1);
        assertFalse("banner loaded after no-ads was bought", banner().contains("[banner]"));

        openBuyDialog();
        app.tap("comprar_100");
        assertEquals(100, Globales.monedas);
        assertEquals(100, LogrosHelper.get_shared_int("monedas"));
        assertEquals(100, LogrosHelper.get_shared_int("noads_coins"));
    }
}
