/*
 * Shows notifications either now or at a later time. With a positive delay, sendNotification puts
 * the title and content in a broadcast intent and sets an exact wake-up alarm;
 * NotificationReceiver builds and posts the notification when the alarm fires. Otherwise it builds
 * the notification here and posts it at once. Each alarm takes a request code from a counter in
 * shared preferences, and cancelAlarm rebuilds matching intents for every code issued since the
 * last reset so it can cancel them.
 */
package com.obvifen.base_lib;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    private static final String CHANNEL_ID = "GamesInformation";
    private static final String CHANNEL_NAME = "Games Update";
    private static final String CHANNEL_DESCRIPTION = "To update games' information & activity";
    private static final String TAG="[Base]Notification";

    private static final String TIMER_ACTION = "com.obvifen.TIMER_ACTION";
    private static final String SHARE_KEY = "notification";

    private Context mContext;
    private NotificationManager mManager;

    /**
     * On API 26 and above the channel is registered up front, because notifications posted to a
     * channel that does not exist are not shown.
     */
    public NotificationHelper(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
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

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context
                    .NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * timeFromNow is in seconds; 90 schedules the alarm at the current wall-clock time plus 90,000
     * ms.
     */
    public void sendNotification(String title, String content, long timeFromNow) {
        Log.d(TAG,"sendNotification after "+timeFromNow+"s "+title+" "+content);
        if (timeFromNow > 0) {
            Intent intent = new Intent(TIMER_ACTION);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.setClass(mContext, NotificationReceiver.class);
            int alarmId = getAlarmId();
            // PendingIntents with the same action, target and request code match regardless of
            // extras. Distinct codes keep alarms apart, while a reused code under
            // FLAG_UPDATE_CURRENT would replace the earlier alarm's title and content.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            long mills = System.currentTimeMillis() + timeFromNow * 1000;
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, mills, pendingIntent);
        } else {
            NotificationCompat.Builder builder = getNotification(title, content);
            // Ids come from uptime in milliseconds, so successive notifications usually get
            // distinct ids and sit side by side instead of replacing each other.
            int id = (int) SystemClock.uptimeMillis();
            getManager().notify(id, builder.build());
        }
    }

    private NotificationCompat.Builder getNotification(String title, String content) {
        NotificationCompat.Builder builder;
        // Before API 26 there are no channels, so priority is set on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext
                .getPackageName());
        // Tapping the notification opens the app's launch activity.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        builder.setContentIntent(contentPendingIntent);
        return builder;
    }

    public void cancelAlarm() {
        Log.d(TAG, "cancel all alarm");
        // cleanAlarm returns how many codes were issued and resets the counter; after three
        // scheduled alarms it returns 3, and codes 0, 1 and 2 are cancelled.
        int alarmId=cleanAlarm();
        if (alarmId == 0) {
            return;
        }
        for (int i = 0; i < alarmId; i++) {
            Intent intent = new Intent(TIMER_ACTION);
            intent.setClass(mContext, NotificationReceiver.class);
            // The rebuilt intent carries no extras, which still matches because extras are ignored
            // when intents are compared.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, i, intent, 0);
            AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(pendingIntent);
        }
    }

    /**
     * Hands out the stored value and stores the next one, so codes run 0, 1, 2 and on until
     * cleanAlarm resets them; apply updates the in-memory value at once and writes to disk later.
     */
    private int getAlarmId() {
        SharedPreferences prefs = mContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        int alarmId = prefs.getInt("alarmId", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("alarmId", alarmId + 1);
        editor.apply();
        return alarmId;
    }

    private int cleanAlarm() {
        SharedPreferences prefs = mContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        int alarmId = prefs.getInt("alarmId", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("alarmId", 0);
        editor.apply();
        return alarmId;
    }
}
