/*
 * Posts the notification that a NotificationHelper alarm scheduled, taking its title and content
 * from the broadcast's extras. It builds the same kind of notification as an immediate send. That
 * notification plays the default sound, cancels itself when tapped, shows publicly on the lock
 * screen and opens the app's launch activity.
 */
package com.obvifen.base_lib;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationReceiver extends BroadcastReceiver {

    private final String CHANNEL_ID = "GamesInformation";
    private final String CHANNEL_NAME = "GamesUpdate";
    private final String CHANNEL_DESCRIPTION = "Updating games' information & activities";

    private Context mContext;
    private NotificationManager mManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so that getManager and createNotificationChannel can reach the system service.
        mContext = context;
        // Missing extras come back null, which gives a notification with no text.
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        Log.i("[Base]Receiver", "be about to push notification " + title + " " + content);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered on every broadcast. Re-creating an existing channel keeps its importance
            // but takes the new name and description, and this class uses the same id as
            // NotificationHelper with different text.
            createNotificationChannel();
            builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(mContext);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setSmallIcon(ResUtil.getDrawable(mContext, "app_icon"));
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context
                .getPackageName());
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        builder.setContentIntent(contentPendingIntent);
        // Uses an uptime-based id, as NotificationHelper does, so an alarm's notification does not
        // overwrite an earlier one.
        int id = (int) SystemClock.uptimeMillis();
        getManager().notify(id, builder.build());
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context
                    .NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @TargetApi(26)
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
    }
}
