/*
 * Robolectric tests of the play screen in a landscape 800x400 dp configuration. They cover the
 * register diagram, locked registers opened by a watched video, a purchase restored in the store
 * or free minutes from a push message, the Friday notification panel, the multitouch warning and
 * the Friday reminder alarm. MainActivity.premium and rewardActive are static and outlive each
 * test, so setUp and tearDown reset them. setUp also stores a consent choice and the what's-new
 * flag so those dialogs do not appear. The start, touchDiagram and registerImage helpers open the
 * screen with a given intent, touch the diagram dialog, and read back which drawable the register
 * button shows.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calretro.mezquite.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.calretro.mezquite.etc.MezquiteApplication;
import com.calretro.mezquite.etc.MezquiteFirebaseMessagingService;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import app.music.SongSchedule;
import app.ui.WhatsNewDialogListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class RegistersTest {

    /**
     * Taking an intent lets a test pass notification extras. Idling the main looper runs the
     * screen's posted startup work before anything is asserted.
     */
    private static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The controller is dropped, so this activity is never paused or destroyed by the test.
     */
    private static MainActivity open() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    // Opens the register diagram from the play screen and touches it at register 1..5
    private static void touchDiagram(MainActivity activity, int register) {
        activity.findViewById(R.id.main_registros).performClick();
        Dialog diagram = ShadowDialog.getLatestDialog();
        // The diagram is the first child of the dialog's content frame.
        View image = ((android.view.ViewGroup) diagram.findViewById(android.R.id.content)).getChildAt(0);
        // Laying it out at 500x100 px makes each of the five registers a 100 px strip.
        image.layout(0, 0, 500, 100);
        // This is the strip's centre; register 2 gives (2 - 0.5) * 100 = 150 px.
        float x = (register - 0.5f) * 100;
        // A full DOWN then UP at mid-height (y = 50), followed by an idle, so work posted by the
        // touch has run.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int registerImage(MainActivity activity) {
        // getCreatedFromResId names the resource the button's current drawable came from, which
        // the tests compare with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.main_registros)).getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        // With premium off and no reward, registers above the free ones are locked.
        MainActivity.premium = false;
        MainActivity.rewardActive = false;
        // The consent form of the ads (AdsTest) doesn't ask here: the choice is stored
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        // Nor the what's-new dialog of the first start (PlayScreenTest)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("whatsNew_90", true).commit();
    }

    @After
    public void tearDown() {
        // Some tests set rewardActive to true, and as a static it would otherwise carry into the
        // next test.
        MainActivity.rewardActive = false;
    }

    @Test
    public void touchingRegisterOnDiagramStoresItAndChangesImage() {
        ActivityController<MainActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = controller.get();
        // With nothing stored, the button starts on the "off" image of register 4.
        assertEquals(R.drawable._registros4_off, registerImage(activity));
        touchDiagram(activity, 2);
        // Choosing a register closes the diagram.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("registerPreference", 0));
        assertEquals(R.drawable._registros2, registerImage(activity));

        // Destroying and reopening shows that the stored register is read back on creation.
        controller.pause().stop().destroy();
        assertEquals(R.drawable._registros2, registerImage(open()));
    }

    @Test
    public void eachEndOfTheDiagramIsAFingerWideRegister() {
        MainActivity activity = open();
        MainActivity.rewardActive = true; // 5 may be chosen
        // 24 dp converted to pixels, half of a 48 dp touch area; at density 2 this is 48 px.
        // Touching that far in from either edge must still pick the end register.
        float half = 24 * activity.getResources().getDisplayMetrics().density;
        // Only ACTION_DOWN is sent, and the image keeps the size the dialog gave it, so a down
        // alone must store the end register.
        for (int register : new int[]{1, 5}) {
            activity.findViewById(R.id.main_registros).performClick();
            // Runs pending main-thread work before the diagram's image is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            View image = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            float x = register == 1 ? half : image.getWidth() - half;
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, half, 0));
            assertEquals(register, PreferenceManager.getDefaultSharedPreferences(activity).getInt("registerPreference", 0));
        }
    }

    @Test
    public void lockedRegisterOffersVideoOrStore() {
        MainActivity activity = open();
        touchDiagram(activity, 5);
        // 4 is also the default here, so this passes if register 5 was not stored.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("registerPreference", 4));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.register_offer_title), shadowOf(offer).getTitle().toString());
        // Item 1 of the offer leads to the store.
        shadowOf(offer).clickOnItem(1);
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchedVideoUnlocksRegistersForItsMinutesThenOffersAgain() {
        MainActivity activity = open();
        // Makes the next video count as watched with a reward of 5 "minutes"; the five-minute idle
        // below depends on that amount.
        RewardedAd.markNextAdWatched("minutes", 5);
        touchDiagram(activity, 5);
        // Item 0 of the offer plays the video.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.rewardActive);
        // The stored register is still 4, but its image loses the "off" look while the reward
        // runs.
        assertEquals(R.drawable._registros4, registerImage(activity));

        touchDiagram(activity, 5);
        // Register 5, locked before, can now be chosen.
        assertEquals(R.drawable._registros5, registerImage(activity));

        // Advancing the main looper's clock by the reward length ends it. The image turns to the
        // "off" look of 5, and the offer dialog comes up again.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        assertFalse(MainActivity.rewardActive);
        assertEquals(R.drawable._registros5_off, registerImage(activity));
        assertEquals(activity.getString(R.string.register_offer_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void registersBoughtElsewhereUnlockAfterARestoreInTheStoreAndBack() {
        ActivityController<MainActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = controller.get();
        // Ownership is set after the screen started, so the unlock can only come from the store
        // visit that follows.
        BillingClient.markOwned(activity, "registers");
        controller.pause().stop();
        // The store is set up and idled so its restore runs before back is pressed.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        store.findViewById(R.id.store_back_button).performClick();
        // The same play screen resumes and must now show register 4 without the "off" look.
        controller.restart().start().resume();
        assertEquals(R.drawable._registros4, registerImage(activity));
        touchDiagram(activity, 5);
        assertEquals(R.drawable._registros5, registerImage(activity));
    }

    @Test
    public void unwatchedVideoUnlocksNothing() {
        MainActivity activity = open();
        touchDiagram(activity, 4);
        // No watched video was arranged, so the reward is not granted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.rewardActive);
        touchDiagram(activity, 4);
        assertEquals(R.drawable._registros4_off, registerImage(activity));
        // Register 4 was never stored as a new choice; the value equals the default.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("registerPreference", 4));
    }

    @Test
    public void pushMessageMinutesCountDownToTimeUpDialog() {
        MainActivity activity = open();
        // The free minutes arrive as the string "2" in the push message's extras.
        Intent message = new Intent(activity, MezquiteFirebaseMessagingService.class)
                .putExtra("FreeRegisterTimeMinutes", "2").putExtra("CampaignName", "fall");
        // The service is created and sent one start command with that message.
        Robolectric.buildService(MezquiteFirebaseMessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.rewardActive);
        // 2 minutes gives 120 seconds.
        assertEquals(120, activity.rewardSeconds);
        assertEquals(R.drawable._registros4, registerImage(activity));

        // the countdown's last two seconds, run here instead of on the timer's thread
        activity.rewardTimer.cancel();
        // With one second left, two runs of the task take the countdown to its end.
        activity.rewardSeconds = 1;
        MainActivity.CountdownTask countdown = new MainActivity.CountdownTask(activity);
        countdown.run();
        countdown.run();
        // The time-up dialog comes from work posted to the main thread, which the idle runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.notification_time_up), shadowOf(timeUp).getTitle().toString());
        // Confirming the dialog ends the reward and turns the image back to "off".
        timeUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.rewardActive);
        assertEquals(R.drawable._registros4_off, registerImage(activity));
    }

    @Test
    public void freeMinutesEndWithThePlayScreen() {
        ActivityController<MainActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = controller.get();
        Robolectric.buildService(MezquiteFirebaseMessagingService.class, new Intent(activity, MezquiteFirebaseMessagingService.class)
                .putExtra("FreeRegisterTimeMinutes", "2").putExtra("CampaignName", "fall")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.rewardActive);
        // The drawer's exit row, followed by destroy, must end the free minutes.
        activity.findViewById(R.id.drawer_exit).performClick();
        controller.pause().stop().destroy();
        assertFalse(MainActivity.rewardActive);
        // A new play screen also starts locked.
        assertEquals(R.drawable._registros4_off, registerImage(open()));
    }

    @Test
    public void fridayNotificationShowsItsMessageWithTheWayToTheSongList() {
        // The extras a Friday notification tap carries to the play screen.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_notification_friday", "Test").putExtra("extra_notification_date", 1697752800000L)
                .putExtra("extra_notification_string", "New songs today");
        MainActivity activity = start(tapped).get();
        // The message panel opens on start and shows the text from the extra.
        View panel = activity.findViewById(R.id.dialog_mezquite_constraint_main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("New songs today", ((TextView) activity.findViewById(R.id.dialog_mezquite_text)).getText().toString());
        // "Go to" hides the panel and opens the song list for a result.
        activity.findViewById(R.id.dialog_mezquite_goto).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(SongSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void multiTouchWarningCanBeTurnedOff() {
        MainActivity activity = open();
        // On the first start the multitouch warning is the latest dialog.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        assertEquals(activity.getString(R.string.multitouch_warning_title), shadowOf(warning).getTitle().toString());
        // The positive button turns the warning off for later starts.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the shadow's record of dialogs, so a null below means the second start showed
        // none.
        ShadowAlertDialog.reset();
        open();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void turningFridayNotificationsOnSchedulesTheReminder() {
        // the synced clock reads Thursday 19-10-2023, noon; the next Friday is the 20th
        long thursdayNoon = new GregorianCalendar(2023, 9, 19, 12, 0).getTimeInMillis();
        // Replaces the app clock's cached sync result (a synced time and the elapsedRealtime it
        // was read at) and keeps the old pair for restoring.
        long[] synced = MezquiteApplication.ntpClock.timeStore.cachedResult.getAndSet(new long[]{thursdayNoon, SystemClock.elapsedRealtime()});
        // The Friday dates are read again, whatever an earlier test set
        SongSchedule.initialized = false;
        MainActivity activity = open();
        // Clicks the what's-new dialog's first choice through its listener.
        new WhatsNewDialogListener(activity, PreferenceManager.getDefaultSharedPreferences(activity)).onClick(null, 0);
        View yes = activity.findViewById(R.id.dialog_what_mezquite_goto);
        yes.performClick();
        yes.performClick();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The old sync result goes back before any assertion, so a failed check does not leave the
        // faked clock to later tests.
        MezquiteApplication.ntpClock.timeStore.cachedResult.set(synced);
        // The reminder is set for midnight at the start of the next Friday, in the default time
        // zone.
        assertEquals(new GregorianCalendar(2023, 9, 20).getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        // The reminder's notification (AlarmReceiver) has its channel
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("MezquiteFridayChannelId"));
    }
}
