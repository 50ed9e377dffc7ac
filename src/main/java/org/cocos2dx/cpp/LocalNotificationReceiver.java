/*
 * Schedules, cancels and shows the game's reminders. showLocalNotification sets a wake-up alarm
 * whose PendingIntent broadcasts back to this receiver, and onReceive, run when that alarm fires,
 * builds and posts the notification. Scheduling and cancelling both build their PendingIntent
 * through getPendingIntent, which uses the tag as request code. Two intents with equal tags
 * therefore match, so a cancel finds the alarm set earlier.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Reminders: an alarm broadcasts to this receiver, which shows the notification. The tag is the
 * alarm's request code and the notification's id, so a new request with the same tag replaces the old.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Shows message in interval seconds as notification tag.
     */
    static void showLocalNotification(String message, int interval, int tag)
    {
        Context context = Cocos2dxActivity.getContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L makes the product long, so large intervals cannot overflow int; interval 60
        // gives a trigger 60,000 ms from now. From API 19, set is inexact, and the platform may
        // deliver it somewhat later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000L,
                getPendingIntent(context, message, tag));
    }

    static void cancelLocalNotification(int tag)
    {
        Context context = Cocos2dxActivity.getContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntents match on request code and intent target, not extras, so the null message
        // still finds the alarm set with any message for this tag; the next line also removes a
        // notification already shown.
        alarmManager.cancel(getPendingIntent(context, null, tag));
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag);
    }

    private static PendingIntent getPendingIntent(Context context, String message, int tag)
    {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TAG, tag);
        // FLAG_UPDATE_CURRENT writes the new extras into an existing PendingIntent for this tag,
        // so the alarm fires with the latest message; targets from API 31 must state a mutability
        // flag, here FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(context, tag, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26; the app name is both channel id and name, and creating an
        // existing channel again keeps a single channel, so it can run on every broadcast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(title, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, title);
        } else {
            builder = new Notification.Builder(context);
        }
        // Tapping opens AppActivity; every reminder shares this one request code 0, since its
        // intent carries no extras to tell them apart.
        PendingIntent openGame = PendingIntent.getActivity(context, 0,
                new Intent(context, AppActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped; the small icon is the app's own
        // icon.
        builder.setContentTitle(title)
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(openGame);
        // The tag becomes the notification id, so a later reminder with the same tag replaces the
        // one shown; a missing extra gives id 0.
        notificationManager.notify(intent.getIntExtra(EXTRA_TAG, 0), builder.build());
    }

    /**
     * Extra keys written by getPendingIntent and read back by onReceive.
     */
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_TAG = "tag";
}
