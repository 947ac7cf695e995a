/*
 * Tests the weekly Friday alarm: scheduling it, the notification its receiver posts, where a tap
 * on that notification leads, and rescheduling after boot through a service. Before each test the
 * application's synced clock is pinned to a fixed Thursday noon by storing a cached time result.
 * The song schedule is also marked uninitialized, so every test computes the same next Friday.
 */
package com.calretro.mezquite.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.music.SongSchedule;

import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.etc.MezquiteApplication;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;
    /**
     * Midnight at the start of the day after the pinned Thursday. Every test expects the next
     * alarm at this instant.
     */
    private final long friday = new GregorianCalendar(2023, 9, 20).getTimeInMillis();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the synced clock reads Thursday 19-10-2023, noon
        long thursdayNoon = new GregorianCalendar(2023, 9, 19, 12, 0).getTimeInMillis();
        // The cached pair stores the pinned time together with the current elapsed-realtime
        // reading.
        MezquiteApplication.ntpClock.timeStore.cachedResult.set(new long[]{thursdayNoon, SystemClock.elapsedRealtime()});
        // The Friday dates are read again, whatever an earlier test set
        SongSchedule.initialized = false;
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // Reads the earliest scheduled alarm from the shadow alarm manager without removing it.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void schedulingSetsTheNextFridayAlarm() {
        AlarmReceiver.scheduleNextAlarm(app);
        assertEquals(friday, nextAlarm().getTriggerAtMs());
        // With the RTC type, the trigger is wall-clock time and the alarm does not wake the
        // device.
        assertEquals(AlarmManager.RTC, nextAlarm().getType());
    }

    @Test
    public void receiverPostsNotificationWhoseTapOpensMainActivity() throws Exception {
        // The notification permission is granted first so the receiver can post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("extra_notification_date", friday));

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("MezquiteFridayChannelId", notification.getChannelId());
        // Sending the content intent starts the activity it wraps. The opened intent must carry
        // the same date and the notification's text. Handling the alarm must also schedule the
        // next one at the same Friday, since the clock still reads Thursday.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friday, opened.getLongExtra("extra_notification_date", 0));
        assertEquals(shadowOf(notification).getContentText(), opened.getStringExtra("extra_notification_string"));
        assertEquals(friday, nextAlarm().getTriggerAtMs());
    }

    @Test
    public void bootReschedulesThroughAlarmService() {
        // Boot completion starts AlarmService instead of scheduling directly. Running that service
        // then sets the same alarm.
        new AlarmAutoStartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        assertEquals(friday, nextAlarm().getTriggerAtMs());
    }
}
