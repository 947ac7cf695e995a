/*
 * Robolectric tests that drive the settings screen by clicks and check three things: what lands in
 * the default shared preferences, which "selected" markers are visible, and what the play screen
 * shows after reading those preferences. setUp gives every media source a 50 ms duration and no
 * preparation delay. It also records each created MediaPlayer, so a test can follow the click
 * sound from start to end. Tests that check the play screen either stop a running MainActivity
 * before opening settings and restart it after back, or build a fresh MainActivity once the
 * preferences are written.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.selrovex.NotationType;
import app.selrovex.NoteInputMode;

import com.calretro.mezquite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewSettingsActivityTest {

    /**
     * Filled in creation order by the create listener set in setUp. JUnit builds a new test
     * instance for each test, so the list starts empty every time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // MediaInfo(50, 0) means a 50 ms duration and a zero preparation delay, so any click sound
        // finishes well inside the one-second idle used below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The assertions read this store after clicks, so it is the one the settings screen writes
        // to.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private NewSettingsActivity open() {
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // views are ready to be clicked.
        return Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
    }

    private boolean shown(NewSettingsActivity activity, int id) {
        // Both INVISIBLE and GONE count as not shown; an id missing from the layout throws instead
        // of returning false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingALabelKindStoresItMarksItAndClicks() {
        NewSettingsActivity activity = open();
        // Nothing stored yet: finger labels, and opening plays no click.
        assertTrue(shown(activity, R.id.newSettings_labelsFINGERS_selected));
        // Restoring the stored choice while the screen opens must not create a player at all.
        assertTrue(players.isEmpty());

        // A single DoReMi click writes three values: labels on, the all-notes mode and the DoReMi
        // notation code.
        activity.findViewById(R.id.newSettings_labelsDOREMI).performClick();
        assertTrue(prefs.getBoolean("labels_on_off", false));
        assertEquals(NoteInputMode.ALL_NOTES.code, prefs.getInt("label_type_new", -1));
        assertEquals(NotationType.DOREMI.code, prefs.getInt("note_type_new", -1));
        assertTrue(shown(activity, R.id.newSettings_labelsDOREMI_selected));
        assertTrue(shown(activity, R.id.newSettings_image_doremi_selected));
        assertFalse(shown(activity, R.id.newSettings_labelsFINGERS_selected));
        // Besides the marker, the chosen row's text turns white.
        assertEquals(ContextCompat.getColor(activity, R.color.colorWhite),
                ((TextView) activity.findViewById(R.id.newSettings_labelsDOREMI_text)).getCurrentTextColor());

        // The click sound plays once and its player is released when it ends.
        assertEquals(1, players.size());
        // STARTED right after the click proves the sound plays immediately and is not waiting on
        // the looper.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // One second is far past the 50 ms duration, so completion runs and the player is taken to
        // END.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The large image picks the same mode as the small button; labels off keeps the notation.
        activity.findViewById(R.id.newSettings_image_off).performClick();
        // The default passed here is true, so the assertion passes only if false was actually
        // stored.
        assertFalse(prefs.getBoolean("labels_on_off", true));
        assertEquals(NotationType.DOREMI.code, prefs.getInt("note_type_new", -1));
        assertTrue(shown(activity, R.id.newSettings_labelsNOLABEL_selected));
        assertFalse(shown(activity, R.id.newSettings_labelsDOREMI_selected));
    }

    @Test
    public void doReMiAndRegistersChosenInSettingsShowOnThePlayScreenAfterBack() {
        // The play screen exists first and is idled so its startup work has run; pausing and
        // stopping it mimics settings covering it.
        ActivityController<MainActivity> play = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        play.pause().stop();
        NewSettingsActivity settings = open();
        settings.findViewById(R.id.newSettings_labelsDOREMI).performClick();
        settings.findViewById(R.id.newSettings_misc_showregisters).performClick();
        settings.findViewById(R.id.newSettings_back_button).performClick();
        // The back button finishes settings rather than starting a new play screen.
        assertTrue(settings.isFinishing());
        // The same instance is brought back through restart, so this checks that a returning play
        // screen re-reads the preferences, not just a fresh one.
        play.restart().start().resume();
        assertEquals(View.VISIBLE, play.get().findViewById(R.id.main_registros).getVisibility());

        List<String> labels = new ArrayList<>();
        MultitouchView view = play.get().multitouchView;
        // A Canvas subclass captures each drawText call in draw order, and the bitmap matches the
        // view's size, so the first four labels belong to the first buttons drawn.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        // Every button is named in solfège, here the push notes of the GCF keyboard.
        assertEquals(Arrays.asList("Do#", "Mi", "Sol", "Sib"), labels.subList(0, 4));
    }

    @Test
    public void reopeningShowsTheStoredLabelKind() {
        // Only the label mode and notation are stored; labels_on_off is left absent.
        prefs.edit().putInt("label_type_new", NoteInputMode.ALL_NOTES.code)
                .putInt("note_type_new", NotationType.ABC.code).commit();
        NewSettingsActivity activity = open();
        assertTrue(shown(activity, R.id.newSettings_labelsABC_selected));
        assertFalse(shown(activity, R.id.newSettings_labelsFINGERS_selected));

        // Adding labels_on_off=false overrides the stored ABC choice, so the next screen opened
        // marks "no label".
        prefs.edit().putBoolean("labels_on_off", false).commit();
        activity = open();
        assertTrue(shown(activity, R.id.newSettings_labelsNOLABEL_selected));
        assertFalse(shown(activity, R.id.newSettings_labelsABC_selected));
    }

    /**
     * Each call builds a new play screen and idles it, so the screen reads whatever settings are
     * stored at that moment.
     */
    private static MainActivity openPlayScreen() {
        MainActivity play = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return play;
    }

    @Test
    public void registersAndAutotuningSwitchesAreStoredAndAct() {
        NewSettingsActivity activity = open();
        // Defaults with nothing stored: registers hidden and autotuning on.
        assertFalse(shown(activity, R.id.newSettings_misc_showregisters_selected));
        assertTrue(shown(activity, R.id.newSettings_misc_autotuning_selected));

        activity.findViewById(R.id.newSettings_misc_showregisters).performClick();
        activity.findViewById(R.id.newSettings_misc_autotuning).performClick();
        assertTrue(prefs.getBoolean("preference_registers_display", false));
        // A default of true again makes this a check that false was written.
        assertFalse(prefs.getBoolean("autotuning", true));
        assertTrue(shown(activity, R.id.newSettings_misc_showregisters_selected));
        assertFalse(shown(activity, R.id.newSettings_misc_autotuning_selected));
        MainActivity play = openPlayScreen();
        assertEquals(View.VISIBLE, play.findViewById(R.id.main_registros).getVisibility());
        // The play screen is built after the clicks and picks up autotuning off in its
        // MultitouchView.
        assertFalse(play.multitouchView.autoTuning);

        activity.findViewById(R.id.newSettings_misc_showregisters).performClick();
        assertFalse(prefs.getBoolean("preference_registers_display", true));
        assertFalse(shown(activity, R.id.newSettings_misc_showregisters_selected));
        // Toggling registers a second time stores false, and a new play screen then hides the
        // register button.
        assertEquals(View.GONE, openPlayScreen().findViewById(R.id.main_registros).getVisibility());
    }

    @Test
    public void notificationsRowOpensTheSettingsOfTheFridayChannel() {
        // The channel is created before settings open, so the channel id the row sends can be
        // looked up as a real channel.
        openPlayScreen().createFridayNotificationChannel();
        NewSettingsActivity activity = open();
        activity.findViewById(R.id.newSettings_misc_notifications).performClick();
        // getNextStartedActivity takes the intent the notifications row started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(intent.getStringExtra(Settings.EXTRA_CHANNEL_ID)));
    }

    @Test
    public void adFreeChoiceInTheConsentFormOpensTheStore() {
        NewSettingsActivity activity = open();
        activity.findViewById(R.id.newSettings_misc_ads).performClick();
        // Idling lets the ads row's dialog come up before the item click.
        ShadowLooper.idleMainLooper();
        // Item 2 of the dialog list is the choice that must lead to the store screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(StoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
