// Stand-in for the in-app billing helper (no store here): it answers unpaid, so every purchase
// finishes with a failure result through the listener.
package world.country.flags;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku);
    }

    public IabHelper(Context context) {
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "No store on this device"), sku);
    }

    /**
     * The text of a billing response code.
     */
    public static String getResponseDesc(int code) {
        String[] texts = {"OK", "User canceled", "Service unavailable", "Billing unavailable",
                "Item unavailable", "Developer error", "Error", "Item already owned",
                "Item not owned"};
        if (code >= 0 && code < texts.length) {
            return code + ":" + texts[code];
        }
        return code + ":Unknown";
    }
}
