/*
 * Reminds the user to come back to the app. A started service runs a check every 30 minutes and,
 * when the stored last-use and last-notice times show enough idle days, posts a notification that
 * opens MainActivity and vibrates for half a second. onStartCommand posts the first runnable from
 * checkFunction on the handler; each run calls postData and posts the next, until onDestroy clears
 * the handler. onCreate must set Globales.sharedPref before the first check, because postData and
 * SaveSharedTime go through it.
 */
package world.country.flags;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

public class NotificactionsService extends Service{

    public Handler handler = new Handler();
    /**
     * Gap between checks in milliseconds: 1,800,000 ms is 30 minutes.
     */
    public int delay = 1800000;
    /**
     * One day in milliseconds; 1000*60*60*24 = 86,400,000 still fits in an int before it is
     * widened to long.
     */
    public long dia = 1000*60*60*24;
    Notification myNotication;
    NotificationManager manager;

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Globales.sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts one more first check, 30 minutes out; START_STICKY asks the
        // system to recreate the service if it kills it.
        handler.postDelayed(checkFunction(), delay);
        return START_STICKY;
    }

     @Override
     public void onDestroy() {
        // The pending check goes with this instance; the restarted one posts its own chain.
        handler.removeCallbacksAndMessages(null);
        Intent startServiceIntent = new Intent(this, NotificactionsService.class);
        startService(startServiceIntent);
    }

    /**
     * Stores one timestamp; postData reads these keys on later checks to space out notices.
     */
    private void SaveSharedTime(String key,long value){
        SharedPreferences.Editor e = Globales.sharedPref.edit();
        e.putLong(key,value);
        e.commit();
        e.apply();
    }

    public void postData() {
        System.out.println("SERVICIO RUNNING 1");

        try {
            // The check runs on a fresh thread, not on the handler's thread, while the 30-minute
            // chain carries on by itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A key never written reads as 0, so its difference from now is the whole
                    // epoch time and passes every threshold below.
                    long last_use = Globales.sharedPref.getLong("last_use", 0);
                    long last_not = Globales.sharedPref.getLong("last_not", 0);
                    Calendar cal = Calendar.getInstance();
                    long timeNow = new Date().getTime();
                    // On Sunday a notice goes out after more than one idle day, provided no notice
                    // of any kind and no Sunday notice went out in the last day; the return then
                    // skips the weekday rules.
                    if (cal.get(cal.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        long last_not_sunday = Globales.sharedPref.getLong("last_not_sunday", 0);
                        if ((timeNow - last_use) > dia && (timeNow - last_not_sunday) > dia && (timeNow - last_not) > dia) {
                            SaveSharedTime("last_not_sunday", timeNow);
                            SaveSharedTime("last_not", timeNow);
                            Notification(getString(R.string.app_name), getString(R.string.noti_domingo), R.drawable.icono);
                            return;
                        }
                    }
                    // The tests run in order and the first match wins. Example: last use 10 days
                    // ago and last notice 9 days ago gives the two-day message; with the last
                    // notice 7.5 days ago the first test fails (7.5 is not over 8) and the
                    // seven-day message is sent.
                    if ((timeNow - last_use) > (2 * dia) && (timeNow - last_not) > (8 * dia)) {
                        SaveSharedTime("last_not", timeNow);
                        Notification(getString(R.string.app_name), getString(R.string.noti_2dias), R.drawable.icono);
                    } else if ((timeNow - last_use) >= (7 * dia) && (timeNow - last_not) >= (7 * dia)) {
                        SaveSharedTime("last_not", timeNow);
                        Notification(getString(R.string.app_name), getString(R.string.noti_7dias), R.drawable.icono);
                    }
                }
            }).start();
         } catch (Exception e) {}
    }

    private Runnable checkFunction(){
        // TimerTask serves only as a Runnable here: it is posted to the handler and never
        // scheduled on a Timer.
        TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs the check, then posts a new runnable so the next check comes 30
                            // minutes later.
                            postData();
                            handler.postDelayed(checkFunction(), delay);
                        }
                    };
        return tt;
    }

    @Override
    public void onStart(Intent intent, int startid) {}

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    private void Notification(String notificationTitle, String notificationMessage,int idicono) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        new Notification(idicono, notificationTitle, System.currentTimeMillis());
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Intent notificationIntent = new Intent(this, MainActivity.class);
        builder.setSmallIcon( R.drawable.icono );
        notificationIntent.putExtra("", "");
        notificationIntent.setAction("");
        // Tapping the notice opens MainActivity; FLAG_UPDATE_CURRENT reuses a matching pending
        // intent and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setAutoCancel(false);
        builder.setTicker(notificationTitle);
        builder.setContentTitle(notificationTitle);
        builder.setContentText(notificationMessage);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(false);
        builder.setNumber(100);
        builder.build();
        myNotication = builder.getNotification();
        // The fixed id 10001 makes each new notice replace the previous one rather than stack up.
        notificationManager.notify(10001, myNotication);

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

}
