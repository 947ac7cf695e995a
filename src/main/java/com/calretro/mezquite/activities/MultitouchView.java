/*
 * Draws an accordion keyboard of 34 buttons and up to ten extra note slots, plays a sample for
 * each pressed button through a SoundPool, and steps through songs read from bundled JSON assets.
 * The constructor builds the static song lookup tables, filters the visible songs, restores the
 * played-song names, sets up banner ads, creates the pool and schedules two timer tasks.
 * applySettings must run once the view has a size: it computes the button geometry, scales the
 * bitmaps, creates touchPoints and sets layoutReady, and onDraw and onTouchEvent do nothing until
 * then. loadSong fills songNotes with an info object followed by one entry per step, showStep
 * copies one step into the note lists and labels, and advance moves to the next step, wrapping at
 * the end. Touches either are hit-tested against the buttons and checked against the step, or
 * press the step's notes automatically and advance when the fingers lift.
 */
package com.calretro.mezquite.activities;

import com.calretro.mezquite.utils.NoteUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.mezquite.R;

import app.ui.FlagResetTask;
import app.ui.ViewAdvanceRunnable;
import app.ui.InterstitialAdCallback;
import app.ui.ShowcaseSongLoader;
import app.ui.VolumeFadeTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.selrovex.NoteInputMode;
import app.selrovex.NotationType;
import app.selrovex.SongObserver;

import app.music.SongSchedule;
import app.music.SongHelper;
import app.music.TabGenerator;

import library.SongLibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultitouchView extends View {

    /**
     * Built in the constructor with room for ten simultaneous streams; playChangedSounds starts
     * and stops every note through it.
     */
    public SoundPool soundPool;
    /**
     * Top-left corner of each of the 34 buttons in view pixels, filled by applySettings; a button
     * hidden by the chosen button count gets an x of spacing * 100, far off screen.
     */
    public int[] buttonX = new int[34];
    public int[] buttonY = new int[34];
    /**
     * Top-left corners of the ten extra slots, laid out in one row a spacing above the top button
     * row.
     */
    public int[] slotX = new int[10];
    public int[] slotY = new int[10];
    /**
     * Current position of each finger keyed by pointer id; created by applySettings, which is why
     * touch handling returns early until layoutReady is set.
     */
    public SparseArray<PointF> touchPoints;
    /**
     * Whether each button counts as held right now: recomputed from the touch points in the
     * hit-testing mode, or set from the step's notes in the automatic mode.
     */
    public boolean[] buttonPressed = new boolean[34];
    /**
     * Whether playChangedSounds has started a stream for the button that has not yet been marked
     * for release; comparing it with buttonPressed is how note starts and ends are detected.
     */
    public boolean[] buttonSounding = new boolean[34];
    /**
     * Set when a sounding button is let go, so the note is left to fade instead of being stopped
     * at once; cleared again when the button restarts.
     */
    public boolean[] buttonReleasePending = new boolean[34];
    /**
     * Every entry starts true; onDraw covers each hinted button with the unloaded sprite while
     * showHints is on.
     */
    public boolean[] buttonHinted = new boolean[34];
    public float[] buttonVolume = new float[34]; // Volume of each playing button, starts from 1
    /**
     * Finger label of each button for the current step, or a single space for buttons the step
     * does not use, so drawText never gets null.
     */
    public String[] buttonLabels = new String[34];
    /**
     * Buttons of the current step when the step's flag (entry 2) is true; drawn with the pull
     * sprite. secondaryNoteIds holds them instead when the flag is false, so after showStep at
     * most one of the two lists is non-empty.
     */
    public ArrayList<Integer> primaryNoteIds = new ArrayList<>();
    public ArrayList<Integer> secondaryNoteIds = new ArrayList<>();
    /**
     * Slot state mirrors the button arrays, for up to ten slots.
     */
    public boolean[] slotPressed = new boolean[10];
    public boolean[] slotSounding = new boolean[10];
    public boolean[] slotReleasePending = new boolean[10];
    public float[] slotVolume = new float[10];
    /**
     * Note names from the step's optional fourth entry; its size decides how many slots are drawn
     * and pressed.
     */
    public ArrayList<String> slotLabels = new ArrayList<>();
    /**
     * System.nanoTime of the last touch accepted in the automatic mode, used to drop touches that
     * come within 50 ms of it.
     */
    public long lastTouchTime = 0;
    /**
     * True when no finger is above the top button row (y < height - 3 * buttonSize); it picks
     * which note each button sounds, the pushed sprite colour and whether the bar is drawn.
     */
    public boolean allHandsRaised = true;
    /**
     * Value of allHandsRaised after the previous updateTouchState, so a change of direction can be
     * detected.
     */
    public boolean lastAllHandsRaised = true;

    /**
     * Set only at the end of applySettings, once bitmaps, geometry and touchPoints exist.
     */
    public boolean layoutReady = false;
    /**
     * Unscaled sprites decoded in applySettings and set back to null there once their scaled
     * copies are made.
     */
    public Bitmap buttonBitmap;
    public Bitmap buttonPushedRedBitmap;
    public Bitmap buttonPushedBitmap;
    public Bitmap buttonPushBitmap;
    public Bitmap buttonPullBitmap;
    public Bitmap buttonUnloadedBitmap;
    public Bitmap barRedBitmap;
    public Bitmap slimBarRedBitmap;
    public Bitmap barFillLeftBitmap;
    public Bitmap barFillRightBitmap;



    /**
     * Copies scaled in applySettings: button sprites to buttonSize square, the full bar to view
     * width by bottomPadding, the slim bar to keyboardInset by slimBarOffset.
     */
    public Bitmap scaledButtonBitmap;
    public Bitmap scaledPushedBitmap;
    public Bitmap scaledPushedRedBitmap;
    public Bitmap scaledPushBitmap;
    public Bitmap scaledPullBitmap;
    public Bitmap scaledUnloadedBitmap;
    public Bitmap scaledBarBitmap;
    public Bitmap scaledSlimBarBitmap;

    // Buttons
    public int barLeftX; // x position of left boarder for slim bar, only if bar is slim
    /**
     * Bold, centred text paint whose size applySettings scales so that "Sol#" spans 80% of a
     * button.
     */
    public Paint labelPaint;
    /**
     * Side of a button in pixels: view width divided by the column count, capped at a third of the
     * height left for the keyboard.
     */
    public int buttonSize;
    public boolean showHints = true;
    public boolean showLabels = true;
    /**
     * Chosen in applySettings from stored codes; onDraw picks each label's text from the pair
     * labelType and noteType.
     */
    public NoteInputMode labelType = NoteInputMode.FINGER;
    public NotationType noteType = NotationType.GCF;
    /**
     * When true, loadSong switches tuning to the song's own tone, except for scales and the
     * free-play song.
     */
    public boolean autoTuning = true;
    /**
     * Tuning name passed to NoteUtils to map a button to its note; setTuning persists it.
     */
    public String tuning = "GCF";
    /**
     * Sample ids indexed by NoteUtils.getSoundFileIDIndexFromNote, one per note name.
     */
    public int[] soundIds = new int[47];
    /**
     * Stream id last returned by play for each button, kept so that stream can be stopped before
     * the button sounds again.
     */
    public int[] streamIds = new int[34];
    /**
     * Stream id per slot, indexed by slot number.
     */
    public int[] slotStreamIds = new int[34];
    /**
     * Chooses between the slim bar (keyboardInset wide, slimBarOffset high, centred) and the
     * full-width bar (bottomPadding high) in layout and drawing.
     */
    public boolean useSlimLayout = false;
    public int slimBarOffset;
    /**
     * Half of ascent plus descent, usually negative; subtracting it from a button's centre y
     * centres the text vertically.
     */
    public float textBaseline = 0;
    public int bottomPadding = 0;
    public int keyboardInset = 0;

    public boolean waitingForRelease = false; // Used if we are waiting for notes to be released before proceeding to next step
    /**
     * Zero-based step index; its entry in songNotes is at currentStep + 1, because entry 0 is the
     * song info.
     */
    public int currentStep;
    /**
     * Number of step entries, songNotes.length() - 1; advance treats a value of 1 or less as free
     * play.
     */
    public int stepCount;
    public JSONArray songNotes; // Array containing all notes
    public SongObserver observer; // Who is watching song progress
    /**
     * Name read from the info object of the loaded song, used for analytics and the played-song
     * list.
     */
    public String currentSongName = "";

    /**
     * True selects the hit-testing mode in onTouchEvent, false the automatic mode; applySettings
     * stores the inverse of the "freePlay" preference here.
     */
    public boolean freePlay = true;

    public FirebaseAnalytics analytics; // Gives us Analytics collection.

    /**
     * Grows by one name on each loadSong and is saved as a set, so duplicates are dropped on save.
     */
    public static ArrayList<String> playedSongNames = new ArrayList<>();
    /**
     * Raw-typed subset of songObjects that filterVisibleSongs keeps, in asset order.
     */
    public static ArrayList filteredSongs = new ArrayList<>();
    /**
     * Info object of each asset that parsed, in the same order as songIds.
     */
    public static ArrayList songObjects = new ArrayList<>();
    /**
     * The one banner used when banners are not rotated.
     */
    public static AdView singleAdView;
    /**
     * Six banner views, loaded one after another by loadBannerAd.
     */
    public static ArrayList bannerAds = new ArrayList<>();
    public static ArrayList<Integer> songIds = new ArrayList<>();
    /**
     * Read when a song ends in advance; only while it is true is the interstitial shown or
     * requested.
     */
    public boolean interstitialPending = false;
    // Runs the interstitial flag and the release fade; MainActivity cancels it when it is destroyed
    public final Timer timer = new Timer();


    /**
     * Order matters here: songIds and songObjects are filled before filterVisibleSongs reads them,
     * and SongSchedule is initialised first. The closing loadSong runs before any observer is set
     * and before applySettings, so its observer branches are skipped and nothing is drawn until
     * layoutReady.
     */
    public MultitouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // We initialize all of our buttons as false
        for (int i = 0; i < buttonPressed.length; i++) {
            buttonPressed[i] = false;
            buttonSounding[i] = false;
            buttonReleasePending[i] = false;
            buttonHinted[i] = true;
            buttonLabels[i] = " ";
        }
        for (int i = 0; i < slotPressed.length; i++) {
            slotPressed[i] = false;
            slotSounding[i] = false;
            slotReleasePending[i] = false;
        }

        // Parse every bundled song to build the name and id lookups
        AssetManager assetManager = getContext().getAssets();
        // A failed asset listing becomes an unchecked exception, so the view cannot be built
        // without the songs folder.
        String[] files;
        try {
            files = assetManager.list("songs");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // These static tables are rebuilt each time the view is created.
        SongLibrary.songNames = new String[files.length];
        // songNames has one slot per asset, left null when that asset fails to parse;
        // songIndexById maps a song's parsed id to its asset position, which is what loadSong
        // passes to loadSongJson.
        SongLibrary.songIndexById = new HashMap<>();

        filteredSongs.clear(); // Clear it before we populate it.
        songIds.clear();
        songObjects.clear();
        // counter is the asset index used by loadSongJson and songNames alike, so a name's
        // position always matches the asset loadSong reads; parse failures are printed and
        // skipped, which can leave songIds shorter than songNames while keeping songIds and
        // songObjects parallel.
        for (int counter = 0; counter < files.length; counter++) {
            String raw = SongLibrary.loadSongJson(counter, getContext());
            JSONObject song = null;
            try {
                // Each asset is a JSON array whose element 0 is the info object holding SongName
                // and the id fields.
                JSONObject parsed = new JSONArray(raw).getJSONObject(0);
                String songName = parsed.getString("SongName");
                int id = SongHelper.parseSongId(parsed);
                SongLibrary.songNames[counter] = songName;
                SongLibrary.songIndexById.put(id, counter);
                song = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only songs that parsed reach the lists used for filtering, so songIds and
            // songObjects stay index-aligned.
            if (song !=  null) {
                songIds.add(SongHelper.parseSongId(song));
                songObjects.add(song);
            }
        }

        // The visible songs depend on the Friday schedule, read once from the synced or cached date
        if (!SongSchedule.initialized)
            SongSchedule.initialize(getContext());
        // Runs after the schedule is initialised so the visibility lists it checks exist.
        filterVisibleSongs();

        // The stored set replaces the list only when it is non-empty, so an empty preference
        // leaves the static list as it is; order is not kept, since it is stored as a set.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Set<String> set = prefs.getStringSet("playedSongs", Collections.emptySet());
        if (!set.isEmpty()) {
            playedSongNames = new ArrayList<>(set);
        }

        // Set up our banner ads only if the user has not removed ads!
        boolean removeAds = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_iap_remove_ads", false);
        if (!removeAds) {
            // Rotation builds six views (i from 0 to 5), each sized by getAdSize, and starts the
            // chain at index 0; otherwise one banner is requested straight away.
            if (MainActivity.rotateBannerAds) {
                bannerAds.clear(); // filled afresh when the view is created again
                for (int i = 0; i <= 5; i++) {
                    AdView bannerAd = new AdView(getContext());
                    bannerAd.setAdSize(getAdSize());
                    bannerAd.setAdUnitId("YOUR_BANNER_LIST_AD_UNIT_ID");
                    bannerAds.add(i, bannerAd);
                }
                loadBannerAd(0);
            } else {
                singleAdView = new AdView(getContext());
                singleAdView.setAdUnitId("YOUR_SINGLE_BANNER_AD_UNIT_ID");
                singleAdView.setAdSize(getAdSize());
                AdRequest adRequest = new AdRequest.Builder().build();
                singleAdView.loadAd(adRequest);
            }
        }

        // Game usage with sonification content, so the samples play as short interactive sounds.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // Initialize the SoundPool instance with the AudioAttributes
        soundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(audioAttributes)
                .build();

        // Load/cache Firebase
        analytics = FirebaseAnalytics.getInstance(getContext());

        //30 seconds later
        TimerTask flagResetter = new FlagResetTask(this);
        // One-shot task that runs once, 30000 ms after construction, on the Timer's background
        // thread.
        timer.schedule(flagResetter, 30000);

        // The name contains "reeplay", so loadSong finds this song by name in songNames and
        // ignores the id and offset.
        loadSong(0, 0, "~Freeplay~", null);
        currentStep = 0;
        // Runs every 5 ms from now on, on the Timer's background thread, so whatever it reads from
        // this view is read while the UI thread changes it.
        TimerTask volumeFade = new VolumeFadeTask(this);
        timer.schedule(volumeFade, 0, 5);
    }

    // Create a filtered list to hold only the visible songs
    public static void filterVisibleSongs() {
        // Rebuilds the list from songIds and songObjects and relies on them being index-aligned.
        // Example: ids [-3, 5, 7] with 7 in a schedule list keep the objects of -3 and 7, in that
        // order.
        filteredSongs.clear();
        for (int i = 0; i < songIds.size(); i++) {

        // Determine visibility status
        int songId = songIds.get(i);
        boolean isVisible;

        // Negative ids are always shown; others only when either schedule list holds them.
        if (songId < 0) {
            // Show all the extra songs
            isVisible = true;
        } else {
            // Check if this songId exists within either of the two lists in songSchedule
            isVisible = SongSchedule.songIdsUpToDate.contains(songId) || SongSchedule.extraSongIds.contains(songId);
        }

        // Filter the arrays based on the visibility boolean
        if (isVisible) {
            // If the song is visible, add the song object itself to the filtered list
            filteredSongs.add(songObjects.get(i));
        }
    }
    }

    /**
     * Needs the context to be an Activity. Width in dp is pixels divided by density, less 8: 1080
     * px at density 2.625 gives 411, then 403. When MainActivity.isAdaptive is false the standard
     * banner is returned and the width goes unused.
     */
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        adWidth -= 8;

        // Get adaptive ad size and return for setting on the ad view.
        // Remote Config's "isAdaptive" may ask for the standard banner instead.
        if (!MainActivity.isAdaptive) {
            return AdSize.BANNER;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContext(), adWidth);
    }

    /**
     * Moves to the next step, or on the last one wraps to step 0. With stepCount 5 the steps are 0
     * to 4, and advancing from 4 gives 0; only songs with more than one step then log the played
     * song, handle the interstitial and show the end screen. The seek bar and the drawn step
     * follow in either case.
     */
    public final void advance() {

        // Schedule the logic to advance to the next currentStep
        if (currentStep < stepCount - 1) {
            currentStep += 1;
        } else {
            // ✅ SONG FINISHED
            currentStep = 0; // We restart the song if it's done

            // reseting the song
            if (stepCount > 1) { // if it is less or equal to 1 then we are in Freeplay
                Bundle playedSong = new Bundle();
                playedSong.putString("played_song_name", currentSongName);
                this.analytics.logEvent("song_played", playedSong);

                // Prepare the interstitial ad once the flag is set, or request a new one if none is loaded.
                if (interstitialPending) {
                    // The observer is cast to ShowcaseSongLoader to reach its activity, so this
                    // path needs that concrete type.
                    MainActivity activity = ((ShowcaseSongLoader) observer).activity;
                    if (!MainActivity.skipInterstitial) {
                        InterstitialAd interstitialAd = MainActivity.interstitialAd;
                        // A loaded interstitial is shown with a callback bound to the activity;
                        // without one a new load is only requested, so this song end shows
                        // nothing.
                        if (interstitialAd != null) {
                            interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(activity));
                            interstitialAd.show(activity);
                        } else {
                            activity.loadInterstitialAd();
                        }
                    }
                }

                observer.showEndShowcase(); // Call our observer when our own song is done.
            }
        }

        // Keeps the seek bar position equal to currentStep.
        if (observer != null) {
            ((ShowcaseSongLoader) this.observer).seekBar.setProgress(currentStep);
        }

        // Redraws the labels and markers of the new step.
        showStep(currentStep);
    }

    /**
     * Stores the tuning, saves it under the key applySettings reads back, logs it and redraws so
     * labels and notes follow it; since applySettings calls this too, every applySettings logs a
     * tuning event.
     */
    public final void setTuning(String newTuning) {
        tuning = newTuning;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putString("preference_accordion_tuning", tuning).apply();
        Bundle tuningBundle = new Bundle();
        tuningBundle.putString("tuning", tuning);
        this.analytics.logEvent("select_tuning", tuningBundle);
        invalidate();
    }

    /**
     * Rebuilds buttonPressed from every finger: each touch marks the first button whose open
     * square holds it, so edges do not count; with buttonX 100 and buttonSize 80, x must be 101 to
     * 179. Any touch above the top row clears allHandsRaised.
     */
    public final void updateTouchState() {
        allHandsRaised = true;
        for (int i = 0; i < buttonPressed.length; i++) {
            buttonPressed[i] = false;
        }
        for (int i = 0; i < touchPoints.size(); i++) {
            PointF touch = touchPoints.valueAt(i);
            if (touch != null) {
                boolean result = false;
                for (int j = 0; j < buttonPressed.length; j++) {
                    result = ((int) touch.x > buttonX[j] && (int) touch.x < buttonX[j] + buttonSize && (int) touch.y > buttonY[j] && (int) touch.y < buttonY[j] + buttonSize);
                    if (result) {
                        buttonPressed[j] = true;
                        break;
                    }
                }
            }
            // Any finger above height - 3 * buttonSize counts as a raised hand; the check runs
            // even when the touch hit no button.
            if (touch != null && touch.y < getHeight() - buttonSize * 3) {
                allHandsRaised = false;
            }
        }
        // On a direction change every held note is cycled: first all buttons are released so their
        // streams go to pending release, then the stored presses come back and restart with the
        // note of the new direction, since the note chosen depends on allHandsRaised.
        if (lastAllHandsRaised != allHandsRaised) {
            lastAllHandsRaised = allHandsRaised;
            // Schedule all currently touched buttons to be acted on twice as we've changed states to
            // artificially retrigger checks on all pressed buttons
            boolean[] stored = new boolean[buttonPressed.length];
            for (int i = 0; i < stored.length; i++) {
                if (buttonPressed[i]) {
                    stored[i] = true;
                }
            }
            for (int i = 0; i < buttonPressed.length; i++) {
                buttonPressed[i] = false;
            }
            playChangedSounds();
            for (int i = 0; i < buttonPressed.length; i++) {
                if (stored[i]) {
                    buttonPressed[i] = true;
                }
            }
            playChangedSounds();
        }
        // Plays whatever changed in this pass; after a direction change this call finds nothing
        // new.
        playChangedSounds();
    }

    /**
     * Acts only on edges: a button pressed but not sounding starts a stream, a button sounding but
     * no longer pressed is marked for release; unchanged buttons are left alone. Button notes come
     * from the button, tuning and allHandsRaised, slot notes from slotLabels, so slotPressed[i]
     * may be true only for i below slotLabels.size().
     */
    public final void playChangedSounds() {
        for (int i = 0; i < buttonPressed.length; i++) {
            if (buttonPressed[i]) {
                if (!buttonSounding[i]) {
                    // Stops any stream still left from this button's earlier press, so the old
                    // note cannot overlap the new one.
                    soundPool.stop(streamIds[i]);
                    buttonReleasePending[i] = false;
                    buttonVolume[i] = 1.0f;
                    // Full volume on both channels, priority 1, no loop, normal rate.
                    streamIds[i] = soundPool.play(soundIds[NoteUtils.getSoundFileIDIndexFromNote(NoteUtils.getNoteAbcFromButton(i, tuning, allHandsRaised))], 1, 1, 1, 0, 1.0f);
                    buttonSounding[i] = true;
                }
            } else {
                if (buttonSounding[i]) {
                    // Instead of stopping immediately we will schedule the note to be released
                    buttonReleasePending[i] = true;
                    buttonSounding[i] = false;
                }
            }
        }
        for (int i = 0; i < slotPressed.length; i++) {
            if (slotPressed[i]) {
                if (!slotSounding[i]) {
                    soundPool.stop(slotStreamIds[i]);
                    slotReleasePending[i] = false;
                    slotVolume[i] = 1.0f;
                    slotStreamIds[i] = soundPool.play(soundIds[NoteUtils.getSoundFileIDIndexFromNote(slotLabels.get(i))], 1, 1, 1, 0, 1.0f);
                    slotSounding[i] = true;
                }
            } else {
                if (slotSounding[i]) {
                    // Instead of stopping immediately we will schedule the note to be released
                    slotReleasePending[i] = true;
                    slotSounding[i] = false;
                }
            }
        }

        // Redraws so pressed sprites follow the new state.
        this.invalidate();
    }

    /**
     * Returns the note unchanged unless noteType is DOREMI. Otherwise the last character is taken
     * as the octave and removed, so "G#4" becomes "G#" and then "Sol#"; a base note the switch
     * does not list, such as a flat, gives "ERROR".
     */
    public final String toDoReMiName(String note) {
        String solfege = "ERROR";
        if (noteType == NotationType.DOREMI) {
            String baseNote = note.substring(0, note.length() - 1); // We remove the octave digit at the end to get the base note

            switch (baseNote) {
                case "C":
                    solfege = "Do";
                    break;
                case "D":
                    solfege = "Re";
                    break;
                case "E":
                    solfege = "Mi";
                    break;
                case "F":
                    solfege = "Fa";
                    break;
                case "G":
                    solfege = "Sol";
                    break;
                case "A":
                    solfege = "La";
                    break;
                case "B":
                    solfege = "Si";
                    break;
                case "C#":
                    solfege = "Do#";
                    break;
                case "D#":
                    solfege = "Re#";
                    break;
                case "F#":
                    solfege = "Fa#";
                    break;
                case "G#":
                    solfege = "Sol#";
                    break;
                case "A#":
                    solfege = "La#";
                    break;
            }

            return solfege;
        }

        return note;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Reads the first sub-array of step entry step + 1 as button ids. Returns null instead of a
     * list when the entry is missing or malformed, for example when step reaches stepCount.
     */
    public final ArrayList<Integer> getStepNoteIds(int step) {
        ArrayList<Integer> result = new ArrayList<>();
        try {
            JSONArray arr = songNotes.getJSONArray(step + 1).getJSONArray(0);
            for (int j = 0; j < arr.length(); j++) {
                result.add(arr.getInt(j));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Several methods cast this observer to ShowcaseSongLoader, so those paths need that type.
     */
    public void setObserver(SongObserver observer) {
        this.observer = observer;
    }

    // We will return the minimum button count for the song
    public final int countRequiredButtons(JSONArray song) {
        // Returns the smallest layout among 34, 31, 28 and 25 buttons that holds every button the
        // song uses. It scans entries 1 to this.stepCount, not the passed array's length, so
        // stepCount must already describe this array, as loadSong makes sure. Example: a song
        // using button 29 but none of 9, 20, 30 or 31 and up returns 28. Any JSON error returns
        // 25.
        int minButtons = 34;
        try {
            // If our song uses any button from 31 up then it needs all 34 buttons!
            boolean outsideMainButtons = false;
            // The loops start at 1 because index 0 is the song info object, and run to the last
            // step entry at index stepCount.
            for (int i = 1; i <= stepCount; i++) {
                JSONArray arr = song.getJSONArray(i).getJSONArray(0);
                for (int j = 0; j < arr.length(); j++) {
                    int note = arr.getInt(j);
                    // Ids 31 to 33 exist only in the full layout, so one such id settles the
                    // answer at once.
                    if (note >= 31) {
                        outsideMainButtons = true;
                        break; // !!! GO OUT OF THE LOOP ASAP!!
                    }
                }
                // If we set our value to true, go out of the other loop!
                if (outsideMainButtons) {
                    return minButtons; // At minimum we need the maximum setting!
                }
            }

            // Buttons 9, 20 and 30 only exist from the 31 button setting up
            boolean outsideSecondRow = false;
            for (int i = 1; i <= stepCount; i++) {
                JSONArray arr = song.getJSONArray(i).getJSONArray(0);
                for (int j = 0; j < arr.length(); j++) {
                    int note = arr.getInt(j);
                    // These three ids are the ones applySettings hides for 28 buttons and fewer.
                    if (note == 9 || note == 20 || note == 30) {
                        outsideSecondRow = true;
                        break;
                    }
                }
                // If we set our value to true, go out of the other loop!
                if (outsideSecondRow) {
                    break;
                }
            }
            if (outsideSecondRow) {
                return 31;
            }

            // The same check as above for buttons 8, 19 and 29
            boolean outsideThirdRow = false;
            for (int i = 1; i <= stepCount; i++) {
                JSONArray arr = song.getJSONArray(i).getJSONArray(0);
                for (int j = 0; j < arr.length(); j++) {
                    int note = arr.getInt(j);
                    // These ids are hidden from 25 buttons down, so finding one needs the 28
                    // layout.
                    if (note == 8 || note == 19 || note == 29) {
                        outsideThirdRow = true;
                        break; // !!! GO OUT OF THE LOOP ASAP!!
                    }
                }
                // If we set our value to true, go out of the other loop!
                if (outsideThirdRow) {
                    break;
                }
            }
            if (outsideThirdRow) {
                return 28;
            }

            // if we go through all tests unbroken then we will get to 25.
            return 25;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSON error.
        return 25;
    }

    /**
     * Listener of one banner in the list; the runnables it posts load the next banner through outer.
     */
    public class BannerAdListener extends AdListener {
        /**
         * Final and set to the enclosing view; the anonymous listeners in loadBannerAd inherit it,
         * and they pass themselves to ViewAdvanceRunnable.
         */
        public final MultitouchView outer = MultitouchView.this;
    }

    // This function will set the banner ads from our list
    public final void loadBannerAd(final int index) {
        // An index past the list ends the chain quietly.
        if (index >= bannerAds.size()) {
            // No more ads to load.
            return;
        }

        Object object = bannerAds.get(index);
        // The list is raw-typed, so each item is checked before the cast.
        if (!(object instanceof AdView)) {
            Log.e("MultitouchView", "loadBannerAd: " + "Expected item at index " + index + " to be a banner ad ad.", null);
            return;
        }

        AdView adView = (AdView) object;
        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before this banner ad is loaded.
        adView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                // new Handler() binds to the calling thread's Looper, and the runnable runs there
                // 2000 ms later with this listener and the same index.
                Handler handler = new Handler();
                handler.postDelayed(new ViewAdvanceRunnable(this, index), 2000);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(
                        "MainActivity",
                        "The previous banner ad failed to load with error: "
                                + String.format(
                                Locale.US,
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage())
                                + ". Attempting to"
                                + " load the next banner ad in the items list.");
                Handler handler = new Handler();
                // A failed load posts the same runnable as a success, so one failing banner does
                // not end the chain.
                handler.postDelayed(new ViewAdvanceRunnable(this, index), 2000);

            }

            @Override
            public void onAdImpression() {
                // Log the impression
                Bundle impression = new Bundle();
                // Logged with an empty bundle; only the event name tells the banner impressions
                // apart.
                analytics.logEvent("ad_impression_banner_songlist", impression);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * A name containing "reeplay" clears the note lists, resets stepCount, sets freePlay and finds
     * the song by name; any other song is found by id. An unknown song logs an error and returns,
     * leaving songNotes as it was. Otherwise songNotes is rebuilt, then stepCount, name, played
     * list, tuning and button count follow from it, and step 0 is shown.
     */
    public final void loadSong(final int songId, final int offset, String songJsonStringName, String accordionType) {
        if (songJsonStringName.contains("reeplay")) {
            secondaryNoteIds.clear();
            primaryNoteIds.clear();
            stepCount = 0;
            freePlay = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Stored as false because applySettings reads this key inverted, so the next
            // applySettings keeps freePlay true.
            prefs.edit().putBoolean("freePlay", false).apply();
        }
        currentStep = 0;
        if (observer != null) {
            ((ShowcaseSongLoader) this.observer).seekBar.setProgress(0);
        }
        // -1 means not found and stops the load below.
        int songIndex = -1;

        if (songJsonStringName.contains("reeplay")) {
            songIndex = Arrays.asList(SongLibrary.songNames).indexOf(songJsonStringName);
        } else {
            // for regular songs!!
            Log.d("MultitouchView", "loadSong: Loadinbg songName = " + songJsonStringName + " withID = " + songId);
            // The id maps to the asset index recorded by the constructor.
            Integer index = SongLibrary.songIndexById.containsKey(songId) ? SongLibrary.songIndexById.get(songId) : null;
            if (index != null) {
                songIndex = index;
            }
            Log.d("MultitouchView", "loadSong: songIndex = " + songIndex);

        }


        if (songIndex == -1) {
            Log.e("MultitouchView", "Error song " + songJsonStringName + " not found! Couldn't load song");
            return;
        }
        Log.d("MultitouchView", "loadSong: loadJSONFRomm songIndex = " + songIndex);
        String raw = SongLibrary.loadSongJson(songIndex, getContext());
        try {
            String encoded;
            JSONArray songJson = new JSONArray(raw);
            JSONObject songInfo = songJson.getJSONObject(0);
            String songType = songInfo.getString("SongType");
            // "mez2" songs hold encoded MIDI in entry 1, and the steps are generated from it by
            // fingering; other song types already hold the steps.
            if (songType.equals("mez2")) {
                // The context must be an Activity for TabGenerator.
                TabGenerator tabGenerator = new TabGenerator((Activity) getContext());
                encoded = songJson.getString(1);
                // Entry 1 is decoded by NoteUtils.decryptToStream before loading.
                tabGenerator.loadMidi(NoteUtils.decryptToStream(encoded));
                // The offset is handed to the generator as its note offset.
                tabGenerator.setNoteOffset(offset);
                songNotes = new JSONArray();
                songNotes.put(songInfo); // We add our songInfo as first item so we are able to see others extra info

                // This is used to generate the Buttons
                JSONArray generatedSong;
                // An explicit accordion type wins over the song's own tone.
                if (accordionType != null) {
                    generatedSong = tabGenerator.buildFingering(accordionType);
                } else {
                    generatedSong = tabGenerator.buildFingering(songInfo.getString("SongAccordionTone"));
                }

                for (int i = 0; i < generatedSong.length(); i++) {
                    songNotes.put(generatedSong.get(i));
                }
            } else {
                // Non-"mez2" songs are used as read, entry 0 being the info object.
                songNotes = songJson;
            }
        } catch (JSONException e) {
            // Songs with no "SongType" (or a "mez2" whose entry 1 is no string) are parsed as an
            // array that already holds the steps.
            try {
                songNotes = new JSONArray(raw);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            // One entry is the info object, so an array of 13 gives stepCount 12 and steps 0 to
            // 11.
            stepCount = songNotes.length() - 1;

            if (this.observer != null) {
                // Add song duration to the seek bar
                ((ShowcaseSongLoader) this.observer).onSongCountChanged(stepCount);
            }


            JSONObject songInfo = songNotes.getJSONObject(0);
            currentSongName = songInfo.getString("SongName"); // We set the new song name
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The name is added on every load; the set built from it drops duplicates before
            // saving.
            playedSongNames.add(currentSongName);
            // Convert to a Set.
            Set<String> set = new HashSet<>(playedSongNames);
            // Save list of played songs to SharedPref immediately
            prefs.edit().putStringSet("playedSongs", set).apply();

            if (autoTuning && !currentSongName.contains("Escala") // We stop the auto-tuning here is if we are running scales
            && !currentSongName.contains("reeplay")) { // or if user selected free play
                String tone = songInfo.getString("SongAccordionTone");
                setTuning(tone);
            }

            // Runs after auto-tuning, so a given accordion type is the tuning that stays saved.
            if (accordionType != null) {
                setTuning(accordionType);
            }

            // We determine if we should change our button preference depending on the button size used for the song
            if (this.observer != null) {
                // The stored button count is only ever raised, never lowered: with 25 stored and a
                // song needing 28 it becomes 28 and the activity re-applies the size.
                // requiredButtonCount is updated on every load.
                int buttonCount = countRequiredButtons(songNotes);
                ShowcaseSongLoader loader = (ShowcaseSongLoader) this.observer;
                SharedPreferences buttonPrefs = PreferenceManager.getDefaultSharedPreferences(loader.activity.getApplicationContext());
                loader.activity.requiredButtonCount = buttonCount;
                if (buttonPrefs.getInt("preference_button_size", 34) < buttonCount) {
                    buttonPrefs.edit().putInt("preference_button_size", buttonCount).apply();
                    loader.activity.applyButtonSize();
                    loader.activity.buttonCount = buttonCount;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("JSON", "Failed to Create JSON Object or Something else!!");
        }

        // Shows step 0 from the new songNotes even if a parse error above left it in part filled.
        showStep(0);

        Bundle loadedSong = new Bundle();
        loadedSong.putString("loaded_song_name", currentSongName);
        this.analytics.logEvent("song_loaded", loadedSong);
    }

    /**
     * A step entry is [button ids, labels, primary flag, optional slot note names]. The flag stays
     * true and lists stay as filled when an entry is malformed, and label i goes to button
     * stepNotes.get(i), so a step's labels must not outnumber its notes.
     */
    public final void showStep(int step) {
        ArrayList<Integer> stepNotes = new ArrayList<>();
        ArrayList<String> stepLabels = new ArrayList<>();
        boolean isPrimary = true;
        try {
            JSONArray line = songNotes.getJSONArray(step + 1);
            JSONArray notes = line.getJSONArray(0);
            for (int i = 0; i < notes.length(); i++) {
                stepNotes.add(notes.getInt(i));
            }
            JSONArray labels = line.getJSONArray(1);
            for (int i = 0; i < labels.length(); i++) {
                stepLabels.add(labels.getString(i));
            }
            isPrimary = line.getBoolean(2);
            slotLabels.clear();
            // Check if array has chunk containing slot labels provided
            if (line.length() > 3) {
                JSONArray slotNotes = line.getJSONArray(3);
                for (int i = 0; i < slotNotes.length(); i++) {

                    // SHOW MISSING NOTE SHOWCASE WHEN SLOT NOTES APPEAR!
                    ((ShowcaseSongLoader) this.observer).onMissingNotes();
                    slotLabels.add(slotNotes.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The step's buttons go to exactly one list, chosen by the flag.
        primaryNoteIds.clear();
        secondaryNoteIds.clear();
        for (int i = 0; i < stepNotes.size(); i++) {
            if (isPrimary) {
                primaryNoteIds.add(stepNotes.get(i));
            } else {
                secondaryNoteIds.add(stepNotes.get(i));
            }
        }

        // We set our button labels
        for (int i = 0; i < buttonLabels.length; i++) {
            buttonLabels[i] = " ";
        }
        for (int i = 0; i < stepLabels.size(); i++) {
            buttonLabels[stepNotes.get(i)] = stepLabels.get(i);
        }

        if (!isPrimary) {
            // Show the red note showcase the first time RED notes appear!
            ShowcaseSongLoader loader = (ShowcaseSongLoader) this.observer;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loader.activity.getApplicationContext());
            // The preference makes the red-note screen appear only the first time a secondary step
            // is shown.
            if (!prefs.getBoolean("red_note_shown", false)) {
                prefs.edit().putBoolean("red_note_shown", true).apply();
                loader.activity.showRedNoteShowcase();
            }
        }

        // Redraws the new step's markers and labels.
        this.invalidate();
    }

    /**
     * Clears every pressed flag, then lets playChangedSounds move each sounding note to pending
     * release, so notes fade rather than stop; touchPoints is not touched.
     */
    public final void releaseAll() {
        for (int i = 0; i < buttonPressed.length; i++) {
            buttonPressed[i] = false;
        }
        for (int i = 0; i < slotPressed.length; i++) {
            slotPressed[i] = false;
        }
        playChangedSounds();
    }

    /**
     * Needs the view's final width and height: all geometry comes from getWidth and getHeight, and
     * a width of 0 gives a buttonSize of 0, which createScaledBitmap rejects. Re-reads every
     * preference, rebuilds bitmaps and layout, sets layoutReady and logs the settings.
     */
    public final void applySettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        showLabels = prefs.getBoolean("labels_on_off", true);
        autoTuning = prefs.getBoolean("autotuning", true);
        // The stored flag is inverted here, matching the false that loadSong stores for free play.
        freePlay =! prefs.getBoolean("freePlay", true);
        boolean displayRegisters = prefs.getBoolean("preference_registers_display", false);
        // Also the count used by the hide switch below; 34 keeps every button.
        int buttonCount = prefs.getInt("preference_button_size", 34);
        int mezquiteType = prefs.getInt("AccordionTypePreference", 0);
        String newTuning = prefs.getString("preference_accordion_tuning", "GCF");
        setTuning(newTuning);
        int labelTypeValue = prefs.getInt("label_type_new", 0); // 0 is FINGER
        labelType = NoteInputMode.byCode.get(labelTypeValue);
        int noteTypeValue = prefs.getInt("note_type_new", 0); // 0 is GCF
        noteType = NotationType.byCode.get(noteTypeValue);
        // calculate for all buttons a canonical button size.
        buttonSize = getWidth() / SongHelper.levelForDifficulty(buttonCount);
        // But if the button is bigger than a third of the free height then reduce the size of the button.
        if (useSlimLayout) {
            if (buttonSize > ((getHeight() - slimBarOffset) / 3)) {
                buttonSize = (getHeight() - slimBarOffset) / 3;
            }
        } else {
            if (buttonSize > ((getHeight() - bottomPadding) / 3)) {
                buttonSize = (getHeight() - bottomPadding) / 3;
            }
        }

        // Spacing stays uncapped, so the columns still fill the width when the buttons are shrunk
        // by height.
        int spacing = getWidth() / SongHelper.levelForDifficulty(buttonCount); // Horizontal distance between buttons, not limited by height
        buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon);
        buttonPushedRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pushed_red);
        buttonPushBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_push);
        buttonUnloadedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_unloaded);

        // Values 0 to 3 pick the bar and the pushed and pull sprite colours; the slim or full bar
        // is decoded according to useSlimLayout.
        switch (mezquiteType) {
            case 0:
                if (useSlimLayout) {
                    slimBarRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_slim_red);
                } else {
                    barRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_red);
                }
                barFillLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_slim_fill);
                barFillRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_slim_fill);
                buttonPushedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pushed);
                buttonPullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pull);
                break;
            case 1:
                if (useSlimLayout) {
                    slimBarRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_n_slim_red);
                } else {
                    barRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_n_red);
                }
                barFillLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_n_slim_fill_left);
                barFillRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_n_slim_fill_right);
                buttonPushedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pushed_green);
                buttonPullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pull_green);
                break;
            case 2:
                if (useSlimLayout) {
                    slimBarRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_t_slim_red);
                } else {
                    barRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_t_red);
                }
                barFillLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_t_slim_fill);
                barFillRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_t_slim_fill);
                buttonPushedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pushed_blueer);
                buttonPullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pull_blueer);
                break;
            case 3:
                if (useSlimLayout) {
                    slimBarRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_v_slim_red);
                } else {
                    barRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_v_red);
                }
                barFillLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_v_slim_fill_left);
                barFillRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mezquite_bar_v_slim_fill_right);
                buttonPushedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pushed_yellow);
                buttonPullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boton_acordeon_pull_yellow);
                break;
        }

        // Left edge that centres the slim bar: width 1080 with keyboardInset 600 gives 240.
        barLeftX = (int) (((getWidth() - keyboardInset) / 2) + 0.5f);

        if (useSlimLayout) {
            scaledSlimBarBitmap = Bitmap.createScaledBitmap(slimBarRedBitmap, keyboardInset, slimBarOffset, true);
            if (barLeftX != 0) {
                Bitmap.createScaledBitmap(barFillLeftBitmap, barLeftX, slimBarOffset, true);
                Bitmap.createScaledBitmap(barFillRightBitmap, barLeftX, slimBarOffset, true);
            }
            scaledBarBitmap = null;
        } else {
            // The full bar spans the width at bottomPadding height and is drawn from the top-left
            // corner.
            scaledBarBitmap = Bitmap.createScaledBitmap(barRedBitmap, getWidth(), bottomPadding, true);
            scaledSlimBarBitmap = null;
        }

        // Centres the columns when width does not divide evenly: width 1090 with 12 columns gives
        // spacing 90, 12 * 90 = 1080, so leftPadding is 5 and rightOffset 45 + 5 = 50.
        int leftPadding = ((getWidth() - (SongHelper.levelForDifficulty(buttonCount) * spacing)) / 2); // Space on the left + right
        int rightOffset = (spacing / 2) + leftPadding;

        // Rows are stacked from the bottom edge: buttons 0 to 9 on the top row shifted by half a
        // spacing, 10 to 20 in the middle row from x 0, 21 to 30 on the bottom row shifted like
        // the top.
        for (int i = 0; i < 10; i++) {
            buttonX[i] = (spacing * i) + rightOffset;
            buttonY[i] = getHeight() - 3 * buttonSize;
        }
        for (int i = 0; i < 11; i++) {
            buttonX[10 + i] = (spacing * i);
            buttonY[10 + i] = getHeight() - 2 * buttonSize;
        }
        for (int i = 0; i < 10; i++) {
            buttonX[21 + i] = (spacing * i) + rightOffset;
            buttonY[21 + i] = getHeight() - 1 * buttonSize;
        }
        // Buttons 31 to 33 form one more column at the right end of the three rows.
        buttonX[31] = (spacing * 10) + rightOffset;
        buttonY[31] = getHeight() - 3 * buttonSize;
        buttonX[32] = (spacing * 11);
        buttonY[32] = getHeight() - 2 * buttonSize;
        buttonX[33] = buttonX[31];
        buttonY[33] = getHeight() - 1 * buttonSize;

        // Every button sprite shares one square size, so one buttonSize serves both drawing and
        // hit testing.
        scaledButtonBitmap = Bitmap.createScaledBitmap(buttonBitmap, buttonSize, buttonSize, true);
        scaledPushedRedBitmap = Bitmap.createScaledBitmap(buttonPushedRedBitmap, buttonSize, buttonSize, true);
        scaledPushedBitmap = Bitmap.createScaledBitmap(buttonPushedBitmap, buttonSize, buttonSize, true);
        scaledPushBitmap = Bitmap.createScaledBitmap(buttonPushBitmap, buttonSize, buttonSize, true);
        scaledPullBitmap = Bitmap.createScaledBitmap(buttonPullBitmap, buttonSize, buttonSize, true);
        scaledUnloadedBitmap = Bitmap.createScaledBitmap(buttonUnloadedBitmap, buttonSize, buttonSize, true);

        // Buttons not available in the selected button count are moved off screen
        switch (buttonCount) {
            // spacing * 100 lies far past the view width, so these buttons are drawn off screen
            // and no touch can reach them; counts not listed here keep every button.
            case 31:
                buttonX[31] = spacing * 100;
                buttonX[32] = spacing * 100;
                buttonX[33] = spacing * 100;
                break;
            case 28:
                buttonX[31] = spacing * 100;
                buttonX[32] = spacing * 100;
                buttonX[33] = spacing * 100;
                buttonX[9] = spacing * 100;
                buttonX[20] = spacing * 100;
                buttonX[30] = spacing * 100;
                break;
            case 25:
                buttonX[31] = spacing * 100;
                buttonX[32] = spacing * 100;
                buttonX[33] = spacing * 100;
                buttonX[9] = spacing * 100;
                buttonX[20] = spacing * 100;
                buttonX[30] = spacing * 100;
                buttonX[8] = spacing * 100;
                buttonX[19] = spacing * 100;
                buttonX[29] = spacing * 100;
                break;
            case 22:
                buttonX[31] = spacing * 100;
                buttonX[32] = spacing * 100;
                buttonX[33] = spacing * 100;
                buttonX[9] = spacing * 100;
                buttonX[20] = spacing * 100;
                buttonX[30] = spacing * 100;
                buttonX[8] = spacing * 100;
                buttonX[19] = spacing * 100;
                buttonX[29] = spacing * 100;
                buttonX[7] = spacing * 100;
                buttonX[18] = spacing * 100;
                buttonX[28] = spacing * 100;
                break;
        }

        for (int i = 0; i < 10; i++) {
            // Slots start at buttonX[11], which is one spacing from the left, and sit one spacing
            // above the top row.
            slotX[i] = (i * spacing) + buttonX[11];
            slotY[i] = buttonY[0] - spacing;
        }

        // Only the scaled copies are kept; the next applySettings decodes the originals again.
        buttonBitmap = null;
        buttonPushedBitmap = null;
        buttonPushedRedBitmap = null;
        buttonPushBitmap = null;
        buttonPullBitmap = null;
        buttonUnloadedBitmap = null;
        barRedBitmap = null;
        slimBarRedBitmap = null;
        barFillLeftBitmap = null;
        barFillRightBitmap = null;

        // A fresh map, so any touches tracked before this call are forgotten.
        touchPoints = new SparseArray<>();

        Paint midlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midlinePaint.setColor(Color.BLUE);
        midlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(48);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float fontSize = buttonSize;
        Rect bounds = new Rect();
        // "Sol#" serves as the widest label; the size is scaled linearly so it fills 80% of a
        // button: measured at 48 px as 120 wide with buttonSize 100, the new size is 48 * 80 / 120
        // = 32.
        labelPaint.getTextBounds("Sol#", 0, 4, bounds); // Use ONE lable as template and try to fit it to the biggest (approximated)
        labelPaint.setTextSize(labelPaint.getTextSize() * (fontSize * 0.8f) / bounds.width());

        float vDescent = labelPaint.descent();
        float vAscent = labelPaint.ascent();
        // Depends on the final text size, so it must come after the scaling above.
        textBaseline = (vDescent + vAscent) / 2;

        // From here onDraw and onTouchEvent stop returning early.
        layoutReady = true;
        invalidate();
        invalidate();

        // Each setting is logged as a readable value under its own key.
        Bundle applySetting = new Bundle();
        if (showLabels) {
            applySetting.putString("setting_label_display", "ON");
        } else {
            applySetting.putString("setting_label_display", "OFF");
        }

        if (autoTuning) {
            applySetting.putString("auto_tuning_change", "ON");
        } else {
            applySetting.putString("auto_tuning_change", "OFF");
        }

        switch (labelType) {
            case FINGER:
                applySetting.putString("label_type", "Finger");
                break;
            case NOTE:
                applySetting.putString("label_type", "Note");
                break;
            case ALL_NOTES:
                applySetting.putString("label_type", "All Notes");
                break;
            default:
                applySetting.putString("label_type", "ERROR");
                break;
        }
        switch (noteType) {
            case GCF:
                applySetting.putString("note_type", "GCF");
                break;
            case ABC:
                applySetting.putString("note_type", "ABC");
                break;
            case DOREMI:
                applySetting.putString("note_type", "DoReMi");
                break;
            default:
                applySetting.putString("note_type", "ERROR");
                break;
        }
        if (displayRegisters) {
            applySetting.putString("register_display", "ON");
        } else {
            applySetting.putString("register_display", "OFF");
        }
        if (freePlay) {
            applySetting.putString("auto_free", "FREE");
        } else {
            applySetting.putString("auto_free", "AUTO");
        }

        applySetting.putString("button_number", String.valueOf(buttonCount));

        this.analytics.logEvent("settings", applySetting);
    }

    /**
     * Draws in layers, each covering the last: button sprites, hint overlays, pull and push
     * markers, labels, the bar while a hand is raised, and the slots on top. Nothing is drawn
     * before layoutReady.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (!layoutReady) {
            return;
        }
        super.onDraw(canvas);

        for (int i = 0; i < buttonPressed.length; i++) {
            // A held button shows the red pushed sprite while a hand is above the keyboard.
            if (buttonPressed[i]) {
                // Pressed buttons use the pushed sprite, or the red one while the bar is shown
                if (allHandsRaised) {
                    canvas.drawBitmap(scaledPushedBitmap, buttonX[i], buttonY[i], null);
                } else {
                    canvas.drawBitmap(scaledPushedRedBitmap, buttonX[i], buttonY[i], null);
                }
                // If button isn't being pressed, draw using the plain sprite
            } else {
                canvas.drawBitmap(scaledButtonBitmap, buttonX[i], buttonY[i], null);
            }
        }

        // Hints are drawn over pressed buttons as well.
        if (showHints) {
            for (int i = 0; i < buttonHinted.length; i++) {
                if (buttonHinted[i]) {
                    canvas.drawBitmap(scaledUnloadedBitmap, buttonX[i], buttonY[i], null);
                }
            }
        }

        // Hints for the notes to be released
        for (int i = 0; i < primaryNoteIds.size(); i++) {
            canvas.drawBitmap(scaledPullBitmap, buttonX[primaryNoteIds.get(i)], buttonY[primaryNoteIds.get(i)], null);
        }
        // Hints for the notes to be pushed
        for (int i = 0; i < secondaryNoteIds.size(); i++) {
            canvas.drawBitmap(scaledPushBitmap, buttonX[secondaryNoteIds.get(i)], buttonY[secondaryNoteIds.get(i)], null);
        }

        // Draw labels for each button if display setting is on
        if (showLabels) {
            // FINGER shows the step's own labels. NOTE names only the step's buttons, using the
            // direction of the list that holds the button. ALL_NOTES names every button, with the
            // direction taken from whichever list is non-empty, or from allHandsRaised between
            // steps.
            for (int i = 0; i < buttonLabels.length; i++) {
                String noteString = " ";
                if (labelType == NoteInputMode.FINGER) {
                    noteString = buttonLabels[i];
                } else if (labelType == NoteInputMode.NOTE) {
                    if (noteType == NotationType.GCF) {
                        noteString = (primaryNoteIds.contains(i) || secondaryNoteIds.contains(i)) ?
                                NoteUtils.getButtonNoteName(i, tuning) : " ";
                    } else if (noteType == NotationType.ABC) {
                        if (primaryNoteIds.contains(i)) {
                            noteString = NoteUtils.getNoteAbcFromButton(i, tuning, true);
                        } else if (secondaryNoteIds.contains(i)) {
                            noteString = NoteUtils.getNoteAbcFromButton(i, tuning, false);
                        } else {
                            noteString = " ";
                        }
                    } else if (noteType == NotationType.DOREMI) { // DoReMi
                        // Solfege names such as Si, Mi, Do etc.
                        if (primaryNoteIds.contains(i)) {
                            noteString = NoteUtils.getNoteSolfegeFromButton(i, tuning, true);
                        } else if (secondaryNoteIds.contains(i)) {
                            noteString = NoteUtils.getNoteSolfegeFromButton(i, tuning, false);
                        } else {
                            noteString = " ";
                        }
                    } else {
                        noteString = "ERROR";
                    }
                } else if (labelType == NoteInputMode.ALL_NOTES) {
                    if (noteType == NotationType.GCF) {
                        noteString = NoteUtils.getButtonNoteName(i, tuning);
                    } else if (noteType == NotationType.ABC) {
                        if (!primaryNoteIds.isEmpty()) {
                            noteString = NoteUtils.getNoteAbcFromButton(i, tuning, true);
                        } else if (!secondaryNoteIds.isEmpty()) {
                            noteString = NoteUtils.getNoteAbcFromButton(i, tuning, false);
                        } else {
                            noteString = NoteUtils.getNoteAbcFromButton(i, tuning, allHandsRaised);
                        }
                    } else if (noteType == NotationType.DOREMI) {
                        if (!primaryNoteIds.isEmpty()) {
                            noteString = NoteUtils.getNoteSolfegeFromButton(i, tuning, true);
                        } else if (!secondaryNoteIds.isEmpty()) {
                            noteString = NoteUtils.getNoteSolfegeFromButton(i, tuning, false);
                        } else {
                            noteString = NoteUtils.getNoteSolfegeFromButton(i, tuning, allHandsRaised);
                        }
                    } else {
                        noteString = "ERROR";
                    }
                } else {
                    noteString = "ERROR";
                }
                // The x + (the value) adjust to the center of button size / 2 + buttonSize / 2
                // The y - (the value) is to adjust to the baseline to the center of the button
                canvas.drawText(noteString, buttonX[i] + (buttonSize / 2), buttonY[i] + (buttonSize / 2) - textBaseline, labelPaint);
            }
        }

        // hand indicator
        if (!allHandsRaised) {
            if (useSlimLayout) {
                canvas.drawBitmap(scaledSlimBarBitmap, barLeftX, 0, null);
            } else {
                canvas.drawBitmap(scaledBarBitmap, 0, 0, null);
            }
        }

        // Draw extra slots always on top
        for (int i = 0; i < slotLabels.size(); i++) {
            if (!slotPressed[i]) {
                canvas.drawBitmap(scaledButtonBitmap, slotX[i], slotY[i], null);
                // The marker follows the step's direction: push when the step has secondary notes,
                // pull otherwise.
                if (secondaryNoteIds.isEmpty()) {
                    canvas.drawBitmap(scaledPullBitmap, slotX[i], slotY[i], null);
                } else {
                    canvas.drawBitmap(scaledPushBitmap, slotX[i], slotY[i], null);
                }
                // Slot labels are converted to solfege only when noteType is DOREMI.
                String solfegeName = toDoReMiName(slotLabels.get(i));
                canvas.drawText(solfegeName, slotX[i] + (buttonSize / 2f), slotY[i] + (buttonSize / 2f) - textBaseline, labelPaint);
            } else {
                if (allHandsRaised) {
                    for (int j = 0; j < slotLabels.size(); j++) {
                        canvas.drawBitmap(scaledPushedBitmap, slotX[j], slotY[j], null);
                        String solfegeName = toDoReMiName(slotLabels.get(j));
                        canvas.drawText(solfegeName, slotX[j] + (buttonSize / 2f), slotY[j] + (buttonSize / 2f) - textBaseline, labelPaint);
                    }
                } else {
                    for (int j = 0; j < slotLabels.size(); j++) {
                        canvas.drawBitmap(scaledPushedRedBitmap, slotX[j], slotY[j], null);
                        String solfegeName = toDoReMiName(slotLabels.get(j));
                        canvas.drawText(solfegeName, slotX[j] + (buttonSize / 2f), slotY[j] + (buttonSize / 2f) - textBaseline, labelPaint);
                    }
                }
            }
        }
    }


    /**
     * Always returns true so the view keeps getting the rest of each gesture; before layoutReady
     * the events are consumed and ignored.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!layoutReady) {
            return true;
        }

        // The action index is the pointer that went down or up; its id stays the same while that
        // finger is on screen.
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                PointF point = new PointF();
                point.x = event.getX(index);
                point.y = event.getY(index);
                // Every new finger is tracked so updateTouchState can hit-test it.
                touchPoints.put(pointerId, point);

                // In the hit-testing mode a step is judged once at least one button is held and as
                // many as the step needs. Example: the step needs [3, 14] with the flag true;
                // holding 3 and 14 with no finger above the keyboard advances, extra buttons are
                // allowed, and a wrong direction or a missing button reports 0 to the observer.
                if (freePlay) {
                    updateTouchState();

                    // No check runs once currentStep reaches stepCount, as with a stepCount of 0.
                    if (currentStep < stepCount) {
                        ArrayList<Integer> currentNotes = getStepNoteIds(currentStep);
                        boolean isPrimary;
                        try {
                            isPrimary = songNotes.getJSONArray(currentStep + 1).getBoolean(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isPrimary = true;
                        }

                        ArrayList<Integer> currentTouchedButtons = new ArrayList<>();
                        for (int i = 0; i < buttonPressed.length; i++) {
                            if (buttonPressed[i]) {
                                currentTouchedButtons.add(i);
                            }
                        }
                        if (!currentTouchedButtons.isEmpty() && currentTouchedButtons.size() >= currentNotes.size()) {
                            // allHandsRaised must match the step's flag, so raising a hand is what
                            // a false step needs.
                            if (allHandsRaised != isPrimary) {
                                observer.fingerButtonPressed(0); // When we press with the wrong bellows direction
                            } else if (!currentTouchedButtons.containsAll(currentNotes)) {
                                observer.fingerButtonPressed(0); // Press new button not correct
                            } else {
                                observer.currentSongFingerButtonPressed(); // press new button correctly!
                                advance();
                            }
                        }
                    }

                } else {
                    // Log the last touch
                    if (System.nanoTime() - lastTouchTime > 50000000) { // 50 milliseconds => 20 fps

                        lastTouchTime = System.nanoTime();

                        // If we were holding, release the finger and proceed
                        if (waitingForRelease) {
                            releaseAll();
                            advance();
                        }

                        // Get new step as current
                        ArrayList<Integer> currentNotes = getStepNoteIds(currentStep);
                        // Determine if we need to release or raise
                        boolean isPrimary;
                        try {
                            isPrimary = songNotes.getJSONArray(currentStep + 1).getBoolean(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isPrimary = true;
                        }
                        // The direction is taken from the step, not from where the finger is.
                        allHandsRaised = isPrimary;
                        for (int i = 0; i < buttonPressed.length; i++) {
                            buttonPressed[i] = false;
                        }

                        // Apply changes to touched buttons
                        if (currentNotes != null) {
                            for (int i = 0; i < currentNotes.size(); i++) {
                                buttonPressed[currentNotes.get(i)] = true;
                            }
                        }

                        for (int i = 0; i < slotPressed.length; i++) {
                            slotPressed[i] = false;
                        }
                        // Every slot the step names is pressed along with its buttons.
                        if (!slotLabels.isEmpty()) {
                            for (int i = 0; i < slotLabels.size(); i++) {
                                slotPressed[i] = true;
                            }
                        }

                        // Starts the step's notes and marks notes of the last press for release.
                        playChangedSounds();

                        // Make the code wait until user releases the button!
                        waitingForRelease = true;
                    }
                }
                break;
            }
            // Updates only the fingers already tracked; positions are re-judged only in the
            // hit-testing mode.
            case MotionEvent.ACTION_MOVE:
                final int pointerCount = event.getPointerCount();
                for (int p = 0; p < pointerCount; p++) {
                    PointF point = touchPoints.get(event.getPointerId(p));
                    if (point != null) {
                        point.x = event.getX(p);
                        point.y = event.getY(p);
                    }
                }
                if (freePlay) {
                    updateTouchState();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Dropping the finger first lets updateTouchState release its button.
                touchPoints.remove(pointerId);

                if (freePlay) {
                    updateTouchState();
                } else {

                    // Reached the end of all touch events
                    if (waitingForRelease && touchPoints.size() == 0) {
                        // If we were waiting for release, proceed to the next step
                        releaseAll();
                        advance();
                        // Cleared after advancing, so the next touch plays the new step without
                        // advancing again.
                        waitingForRelease = false;
                    }
                }

                break;
        }
        return true;
    }

}
