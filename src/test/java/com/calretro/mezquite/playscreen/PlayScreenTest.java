/*
 * Exercises the main play screen on a wide landscape screen: the metronome, the on-screen buttons
 * against the ad banner, the navigation drawer, first-use tips and the what's-new dialog chain.
 * Each test opens a fresh MainActivity and idles the main looper so start-up posts finish. The
 * metronome is checked through the scheduled times of the activity's clock TimerTask, with real
 * sleeps, because a TimerTask runs on its Timer's thread rather than the looper. Tips and dialogs
 * are found by searching what is showing.
 */
package com.calretro.mezquite.playscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AboutActivity;
import com.calretro.mezquite.activities.MainActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class PlayScreenTest {

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls every 5 ms until the task's scheduledExecutionTime moves past the given value, then
     * returns the new value. It keeps waiting as long as the task does not fire again.
     */
    private static long nextBeat(TimerTask task, long after) throws InterruptedException {
        long time;
        while ((time = task.scheduledExecutionTime()) == after) {
            Thread.sleep(5);
        }
        return time;
    }

    /** Milliseconds between two beats that the clock task was scheduled for. */
    private static long beatPeriod(MainActivity activity) throws InterruptedException {
        // Waits for two fresh beats and subtracts their times. At 120 bpm the period is 60000 /
        // 120 = 500 ms. At 130 bpm, integer division gives 461 ms.
        long first = nextBeat(activity.clockTask, activity.clockTask.scheduledExecutionTime());
        return nextBeat(activity.clockTask, first) - first;
    }

    @Test
    public void metronomeRingsTheCowbellAtItsTempoUntilStopped() throws Exception {
        MainActivity activity = open();
        TextView bpm = activity.findViewById(R.id.metronome_bpm_textView);
        ShadowSoundPool pool = shadowOf(activity.metronomeSoundPool);
        assertEquals("120", bpm.getText().toString());

        // The first click on this button starts the metronome.
        activity.findViewById(R.id.metronome_on_off_button).performClick();
        assertEquals(500, beatPeriod(activity));
        activity.findViewById(R.id.metronome_plus_bpm).performClick();
        assertEquals("130", bpm.getText().toString());
        assertEquals(60000 / 130, beatPeriod(activity));
        // The plus click went from 120 to 130, so two minus clicks in steps of 10 lead to 110.
        activity.findViewById(R.id.metronome_minus_bpm).performClick();
        activity.findViewById(R.id.metronome_minus_bpm).performClick();
        assertEquals(110, activity.metronomeBpm);

        // The second click stops the metronome. After 100 ms at least four cowbell playbacks must
        // have been recorded over the whole run. The count must not grow over the next 700 ms,
        // which is longer than one beat at 110 bpm (545 ms).
        activity.findViewById(R.id.metronome_on_off_button).performClick();
        Thread.sleep(100);
        int beats = pool.getResourcePlaybacks(R.raw.cowbell).size();
        assertTrue(beats >= 4);
        Thread.sleep(700);
        assertEquals(beats, pool.getResourcePlaybacks(R.raw.cowbell).size());
    }

    @Test
    public void hugeButtonsStayClearOfTheBanner() {
        // The size is stored before the activity opens, so the layout is built with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("preference_button_size", 25).commit();
        MainActivity activity = open();
        Rect banner = new Rect();
        // getGlobalVisibleRect returns false when the banner is not visible at all, so this also
        // checks that it is on screen.
        assertTrue(activity.findViewById(R.id.main_adView).getGlobalVisibleRect(banner));
        Rect keys = new Rect();
        activity.multitouchView.getGlobalVisibleRect(keys);
        // Shifting the top down by buttonY[0] drops the part of the view above the first row. Only
        // the area holding keys is then tested against the banner.
        keys.top += activity.multitouchView.buttonY[0]; // the top row
        assertFalse(Rect.intersects(banner, keys));
    }

    @Test
    public void drawerOpensFromTheBarAndItsEntriesOpenTheirScreens() {
        MainActivity activity = open();
        DrawerLayout drawer = activity.drawerLayout;
        // The drawer starts locked closed. Opening it from the bar is expected to unlock it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer slides in as frames are drawn: here the clock runs on and one frame settles it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        // Each drawer entry starts its own screen. Settings is checked by class name string, and
        // exit must finish the activity.
        activity.findViewById(R.id.drawer_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.drawer_settings).performClick();
        assertEquals("com.calretro.mezquite.activities.NewSettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.drawer_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Walks the view tree depth first and collects each ShowcaseView that reports it is showing.
     * The children of a showing ShowcaseView are not searched. A hidden one is searched like any
     * ViewGroup.
     */
    private static List<ShowcaseView> shownTips(View view, List<ShowcaseView> tips) {
        if (view instanceof ShowcaseView && ((ShowcaseView) view).isShowing()) {
            tips.add((ShowcaseView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTips(((ViewGroup) view).getChildAt(i), tips);
            }
        }
        return tips;
    }

    @Test
    public void redNoteTipShowsTheFirstTimeOnlyAndLeadsToTheUnloadTip() throws Exception {
        MainActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        // The song is a JSON array of a header object followed by two step arrays, so the test can
        // move on one step without a new tip.
        activity.multitouchView.songNotes = new JSONArray("[{\"SongName\":\"Test\"},[[3],[\"1\"],false],[[4],[\"2\"],false]]");
        // Showing step 0 must raise exactly one tip and make the red note image visible.
        activity.multitouchView.showStep(0);
        List<ShowcaseView> tips = shownTips(decor, new ArrayList<>());
        assertEquals(1, tips.size());
        View redNote = activity.findViewById(R.id.main_red_note_image);
        assertEquals(View.VISIBLE, redNote.getVisibility());

        // Step 1 brings no second tip, because the red-note tip shows only once.
        activity.multitouchView.showStep(1);
        assertEquals(1, shownTips(decor, new ArrayList<>()).size());

        // Hiding the tip and letting two seconds of looper time pass must hide the red note and
        // bring up a different tip. Its button then dismisses it, leaving no tip showing.
        tips.get(0).hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, redNote.getVisibility());
        List<ShowcaseView> next = shownTips(decor, new ArrayList<>());
        assertEquals(1, next.size());
        assertFalse(next.contains(tips.get(0)));
        next.get(0).findViewById(R.id.showcase_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shownTips(decor, new ArrayList<>()).isEmpty());
    }

    /** The what's-new dialog if it shows (the consent form and the multitouch warning may show too). */
    private static AlertDialog whatsNew(MainActivity activity) {
        // Matches the showing AlertDialog by its title text rather than by order, and returns null
        // when none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && activity.getString(R.string.whats_new_title)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void whatsNewShowsOnTheFirstStartOnlyAndLeadsToTheNotificationQuestion() {
        MainActivity activity = open();
        // Confirming the dialog shows an in-layout panel with the Friday explanation and sets both
        // preference flags that keep the dialog from showing again.
        whatsNew(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.dialog_what_mezquite_constraint_main);
        TextView text = activity.findViewById(R.id.dialog_what_mezquite_newsongs_text);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.mezquite_friday_explanation), text.getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("whatsNew_90", false) && prefs.getBoolean("shown_mezquitefriday", false));

        // The same button advances the panel twice. The first click leads to the notification
        // question. The second hides the panel, requests POST_NOTIFICATIONS and creates the
        // notification channel.
        View ok = activity.findViewById(R.id.dialog_what_mezquite_goto);
        ok.performClick();
        assertEquals(activity.getString(R.string.would_you_like_to_be_notified), text.getText().toString());
        ok.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("MezquiteFridayChannelId"));

        // A second activity opened in the same test sees the saved flags and shows no what's-new
        // dialog.
        assertNull(whatsNew(open()));
    }

    @Test
    public void theCrossClosesTheNotificationQuestionWithoutAsking() {
        MainActivity activity = open();
        whatsNew(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.dialog_what_mezquite_goto).performClick();
        // The question shows the no_button view, while the click goes to the
        // dialog_what_mezquite_no view. The panel must close without any permission request.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_what_mezquite_no_button).getVisibility());
        activity.findViewById(R.id.dialog_what_mezquite_no).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_what_mezquite_constraint_main).getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
