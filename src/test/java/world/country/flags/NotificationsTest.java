/*
 * Checks the reminder notifications: a boot broadcast must start NotificactionsService. Its
 * postData picks a reminder text, or none, from the stored last-use and last-reminder times, then
 * stamps last_not. Since posting happens off the test thread, posted polls the notification
 * manager.
 */
package world.country.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Both are in milliseconds, like the Date times put in the preferences.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void bootBroadcastStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // started service is read.
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the boot broadcast started no service", started);
        assertEquals(NotificactionsService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void checkPostsTheReminderTheRulesChoose() throws Exception {
        NotificactionsService service = Robolectric.buildService(NotificactionsService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

        // Last use 3 days ago, no reminder yet: the Sunday one on a Sunday, else the 2-day one.
        long now = new Date().getTime();
        store(now - 3 * DAY, 0, 0);
        service.postData();
        assertEquals(service.getString(sunday ? R.string.noti_domingo : R.string.noti_2dias), posted(nm));
        long lastNot = Globales.sharedPref.getLong("last_not", 0);
        // The stamp must fall between the time taken before the check and now, so it is the
        // check's own clock reading.
        assertTrue("last_not not stored: " + lastNot, lastNot >= now && lastNot <= new Date().getTime());

        // Last use an hour ago: nothing.
        nm.cancelAll();
        store(new Date().getTime() - HOUR, 0, 0);
        service.postData();
        // No notification is expected, so there is nothing to poll for; a fixed wait gives the
        // background thread time to post if it were going to.
        Thread.sleep(500);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Last use 10 days ago, last reminder 7.5 days ago, a Sunday reminder an hour ago: 7-day one.
        now = new Date().getTime();
        // The expected text has no weekday branch, so the hour-old Sunday stamp must keep the
        // Sunday reminder out even on a Sunday.
        store(now - 10 * DAY, now - 7 * DAY - 12 * HOUR, now - HOUR);
        service.postData();
        assertEquals(service.getString(R.string.noti_7dias), posted(nm));
        assertTrue(Globales.sharedPref.getLong("last_not", 0) >= now);
    }

    private static void store(long lastUse, long lastNot, long lastNotSunday) {
        // clear() drops every other key first, and commit writes synchronously, so postData reads
        // these values at once.
        Globales.sharedPref.edit().clear().putLong("last_use", lastUse).putLong("last_not", lastNot)
                .putLong("last_not_sunday", lastNotSunday).commit();
    }

    /** The text of the notification the check's background thread posts (waits up to 3 s). */
    private static String posted(NotificationManager nm) throws InterruptedException {
        // 150 tries 20 ms apart give the 3 s limit; on timeout null is returned and the caller's
        // equality check fails.
        for (int i = 0; i < 150; i++) {
            List<Notification> all = shadowOf(nm).getAllNotifications();
            if (!all.isEmpty()) {
                return String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            Thread.sleep(20);
        }
        return null;
    }
}
