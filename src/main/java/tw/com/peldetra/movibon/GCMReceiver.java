/*
 * Turns incoming push messages into a status-bar notification and records the push registration
 * for the rest of the app. onMessage copies the message text, action, parameter and, for action
 * "4" only, an extra field from the push payload into the notification's tap intent. isAppOpen
 * then decides whether a tap opens PageDialogNotification over a running copy of the app or starts
 * PageMain. onRegistered stores the registration id and account name in UserState's static fields,
 * where other code reads them.
 */
package tw.com.peldetra.movibon;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.IOException;
import java.util.List;

import tw.com.peldetra.movibon.parameters.UserState;

/**
 * Receives push messages and shows them as notifications.
 */
public class GCMReceiver extends C2DMBaseReceiver {

    /**
     * Sender id that the no-argument constructor hands to the base receiver.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "GCMReceiver";
    /**
     * Payload keys read in onMessage: message text, parameter, action code and the extra field
     * used only by action "4".
     */
    public static final String MESSAGE_KEY_ONE = "msg";
    public static final String PARAMETER = "moviego.parameter";
    public static final String ACTION = "moviego.action";
    public static final String EXTRAS = "moviego.extras";

    public GCMReceiver() {
        super(SENDER_ID);
    }

    public GCMReceiver(String senderId) {
        super(senderId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.v(TAG, "C2DMReceiver message");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            String msg = (String) bundle.get(MESSAGE_KEY_ONE);
            String parapater = (String) bundle.get(PARAMETER);
            String action = (String) bundle.get(ACTION);
            String extras = null;

            // A missing action becomes "-1", so the equals call below never meets null and the
            // ACTION extra is always put on the tap intent.
            if (action == null)
                action = "-1";

            // Only action "4" reads the EXTRAS field; for every other action extras stays null and
            // is not forwarded.
            if (action.equals("4")) {
                extras = (String) bundle.get(EXTRAS);
            }

            Log.v(TAG, "The received msg = " + msg);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.icon;
            CharSequence tickerText = msg;
            long when = System.currentTimeMillis();

            Notification notification = new Notification(icon, tickerText, when);
            CharSequence contentTitle = getString(R.string.app_name);
            CharSequence contentText = msg;
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The tap intent carries the payload under PageFriendFavoritesParams keys; null values
            // are skipped, so the receiving activity finds those extras absent rather than null.
            Intent notificationIntent = new Intent();

            // Putting params into notification intent params
            if (action != null)
                notificationIntent.putExtra("PageFriendFavoritesParams:ACTION", action);
            if (parapater != null)
                notificationIntent.putExtra("PageFriendFavoritesParams:PARAMATER",
                        parapater);
            if (msg != null)
                notificationIntent.putExtra("PageFriendFavoritesParams:MSG", msg);
            if (extras != null)
                notificationIntent.putExtra("PageFriendFavoritesParams:EXTRA",
                        extras);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // If a task of this package is on top, a dialog activity shows the message over it;
            // otherwise the tap starts the app from PageMain.
            if (isAppOpen(context)) {
                // App is open on some where
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.setClass(GCMReceiver.this,
                        PageDialogNotification.class);

            } else // App isn't open
            {
                notificationIntent.setClass(GCMReceiver.this, PageMain.class);

            }

            PendingIntent contentIntent = PendingIntent.getActivity(
                    GCMReceiver.this, 0, notificationIntent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.setLatestEventInfo(GCMReceiver.this, contentTitle,
                    contentText, contentIntent);

            // The fixed id 0 makes each new push replace the previous notification instead of
            // adding another one.
            notificationManager.notify(0, notification);
        }
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.v(TAG, "GCMReceiver error");
    }

    @Override
    public void onRegistered(Context context, String registrationId,
                             String accountName) throws IOException {
        super.onRegistered(context, registrationId, accountName);
        Log.v(TAG, "GCMReceiver Register");
        // The registration id and account live in UserState's static fields, which is how the rest
        // of the app reads them after registration.
        UserState.strGCMId = registrationId;
        UserState.strGoogleAccount = accountName;

    }

    @Override
    public void onUnregistered(Context context) {
        super.onUnregistered(context);
        Log.v(TAG, "GCMReceiver UnRegister");
    }

    /**
     * Scans at most 100 running tasks and returns true as soon as one has a top activity in this
     * package, compared against a literal package name rather than the context's.
     */
    private boolean isAppOpen(Context context) {
        boolean isopen = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> listRunningTaskInfo = activityManager
                .getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskinfo : listRunningTaskInfo) {
            if (taskinfo.topActivity.getPackageName().equals(
                    "tw.com.peldetra.movibon")) {
                isopen = true;
                break;
            }
        }
        return isopen;
    }

}
