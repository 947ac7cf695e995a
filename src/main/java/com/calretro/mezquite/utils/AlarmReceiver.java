/*
 * Schedules and delivers the notifications tied to the song schedule. scheduleNextAlarm finds the
 * nearest SongSchedule timestamp after the NTP clock's current time and sets a one-shot alarm that
 * broadcasts back to this receiver with that time. onReceive shows a randomly chosen notification
 * that opens MainActivity, logs an analytics event, and then schedules the next alarm, so each
 * alarm sets up the following one. AlarmService also calls scheduleNextAlarm.
 */
package com.calretro.mezquite.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.etc.MezquiteApplication;

import java.util.ArrayList;
import java.util.Random;

import app.music.SongSchedule;

public class AlarmReceiver  extends BroadcastReceiver {

    /**
     * Reads MezquiteApplication.ntpClock, which the application's onCreate sets.
     */
    public static void scheduleNextAlarm(Context context) {
        // Loads the schedule if nothing has done so yet, since dateTimestamps is read below.
        if (!SongSchedule.initialized)
            SongSchedule.initialize( context);

        long currentTimestamp = MezquiteApplication.ntpClock.getCurrentDate().getTime();

        int closestDateIdx = 0;
        // This value is a sentinel of about 31.7 years in ms. A future date further away than that
        // is never chosen, and millisFutureStartTime stays 0.
        long smallestTimeDiff = 999999999999L;
        // Keeps the smallest strictly positive difference. For example, with now = 1,000 and
        // timestamps 900, 1,500, 1,200 the differences are -100, 500 and 200, so index 2 wins.
        // Past or equal times are skipped, and on a tie the earlier index stays.
        for (int i = 0; i < SongSchedule.dateTimestamps.size(); i++) {
            long timeDiff = SongSchedule.dateTimestamps.get(i) - currentTimestamp;
            if (timeDiff > 0 && timeDiff < smallestTimeDiff){
                smallestTimeDiff = timeDiff;
                closestDateIdx = i;
            }
        }

        // 0 means no future timestamp was found.
        long millisFutureStartTime = smallestTimeDiff != 999999999999L
                ? SongSchedule.dateTimestamps.get(closestDateIdx)
                : 0;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("extra_notification_date", millisFutureStartTime);
        // The fixed request code and FLAG_UPDATE_CURRENT mean every call reuses one PendingIntent.
        // Setting an alarm with it therefore replaces the previous alarm instead of adding
        // another.
        PendingIntent pendingintent = PendingIntent.getBroadcast(context, 12345, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (millisFutureStartTime != 0) {
            // RTC is wall-clock time and does not wake the device. set is inexact on newer Android
            // versions, so delivery can come late.
            alarmManager.set(AlarmManager.RTC, millisFutureStartTime, pendingintent);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Broadcasts without the date extra show no notification but still reschedule below.
        if (intent.hasExtra("extra_notification_date")){
            long notificationDate = intent.getExtras().getLong("extra_notification_date");


            // create and show notification
            ArrayList<String> messages = new ArrayList<>();
            messages.add(context.getString(R.string.notif_message1));
            messages.add(context.getString(R.string.notif_message2));
            messages.add(context.getString(R.string.notif_message3));
            messages.add(context.getString(R.string.notif_message4));
            messages.add(context.getString(R.string.notif_message5));

            // nextInt(5) yields 0 to 4, so each of the five messages can be picked.
            String message = messages.get(new Random().nextInt(messages.size()));

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("extra_notification_friday", "Test");
            notificationIntent.putExtra("extra_notification_date", notificationDate);
            notificationIntent.putExtra("extra_notification_string", message);
            // SINGLE_TOP hands the intent to a MainActivity already at the top of the stack,
            // through onNewIntent, instead of starting another one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
            // PendingIntent whose extras are replaced by the latest. Tapping any of them opens
            // MainActivity with the newest message and date.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "MezquiteFridayChannelId");
            builder.setSmallIcon(R.drawable.mezquite_icon_mex);
            builder.setContentTitle("#MezquiteFriday");
            builder.setContentText(message);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Notification notification  = builder.build();
            // The uptime in ms gives an id that differs between calls, so each notification is
            // posted separately instead of replacing the last one. Values above Integer.MAX_VALUE
            // (about 24.8 days of uptime) wrap around.
            int notification_code = (int) SystemClock.uptimeMillis();
            // Without POST_NOTIFICATIONS granted, nothing is posted or logged.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(notification_code, notification);

                Bundle params = new Bundle();
                FirebaseAnalytics.getInstance(context).logEvent("notification_shown", params);
            }
        }

        // Runs for every broadcast, so the chain of alarms continues even when no notification was
        // shown.
        scheduleNextAlarm(context);
    }
}
