/*
 * Starts the notification service each time a broadcast reaches this receiver, whatever the intent
 * carries.
 */
package world.country.flags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startServiceIntent = new Intent(context, NotificactionsService.class);
        context.startService(startServiceIntent);
    }
}
