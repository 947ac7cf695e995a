/*
 * Robolectric tests run the play screen, the song list and the store in an 800x400 dp landscape
 * layout and check the banner, interstitial and app-open ads, the consent form and the remove-ads
 * purchase. Before each test the static ad fields on MultitouchView and MainActivity are cleared.
 * The shared ProcessLifecycleOwner also gets a fresh registry by reflection, observed only by this
 * test's application. Helpers start activities and drain the main looper, finish a song, open the
 * song list's first page and read what a banner shows, so each test follows the flow a user would.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.calretro.mezquite.R;
import com.calretro.mezquite.etc.MezquiteApplication;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.practice.SongListFragment;
import app.ui.FlagResetTask;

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
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class AdsTest {

    /**
     * The Robolectric application cast to its real class, so tests can read adManager and
     * currentActivity directly.
     */
    private final MezquiteApplication app = (MezquiteApplication) RuntimeEnvironment.getApplication();

    /**
     * Static ad state outlives a single test, so a banner or interstitial left by an earlier test
     * could satisfy these assertions without being loaded here.
     */
    @Before
    public void freshState() throws Exception {
        MultitouchView.singleAdView = null;
        MultitouchView.bannerAds.clear();
        // With skipInterstitial false, a finished song is allowed to show an interstitial unless a
        // test removes ads.
        MainActivity.interstitialAd = null;
        MainActivity.skipInterstitial = false;
        // The multitouch warning (RegistersTest) and what's new (PlayScreenTest) were turned off before
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("multiTouch_warning", true)
                .putBoolean("whatsNew_90", true).commit();
        // ProcessLifecycleOwner is one for the JVM: here it serves this test's application alone
        resetProcessLifecycle().addObserver((LifecycleObserver) app);
        // Robolectric creates the manifest's providers only when asked; a device starts this one with the app
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * Leaves the process lifecycle unstarted for the next test, and undoes the banner rotation
     * that one test turns on, along with the banners it collected.
     */
    @After
    public void leaveProcessLifecycleUnstarted() throws Exception {
        resetProcessLifecycle();
        MainActivity.rotateBannerAds = false;
        MultitouchView.bannerAds.clear();
    }

    /**
     * Builds the state of a process that has never started: a new registry for the same owner,
     * zero started and resumed counts, and pause and stop marked as already sent. It returns the
     * registry so the caller can add an observer. The private fields are set by name, so a renamed
     * field throws NoSuchFieldException and fails setup.
     */
    private static LifecycleRegistry resetProcessLifecycle() throws Exception {
        Object owner = ProcessLifecycleOwner.get();
        LifecycleRegistry registry = new LifecycleRegistry(ProcessLifecycleOwner.get());
        set(owner, "mRegistry", registry);
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
        return registry;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock on; delayed work
        // needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MainActivity> start() {
        // setup takes the activity through create, start and resume, and idle then runs the work
        // it posted, such as ad loads.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static boolean logged(String event) {
        // Matches any line logged under tag "FA" that contains the event name, for example
        // ad_impression_interstitial.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains(event));
    }

    /** Ends the loaded song as its last step is played, once FlagResetTask's 30 s have passed. */
    private static void finishSong(MultitouchView view) {
        // Running the task directly means the test does not have to wait its 30 s.
        new FlagResetTask(view).run();
        // With two steps and the current step at 1, advance plays the last step.
        view.stepCount = 2;
        view.currentStep = 1;
        view.advance();
        idle();
    }

    /** Opens the song list (over the paused play screen, as the songs button does); its songs page. */
    private static SongListFragment songsPage(ActivityController<SongSelectActivity> list) {
        // The "f0" tag finds the fragment for the first page of the pager.
        list.setup();
        idle();
        return (SongListFragment) list.get().getSupportFragmentManager().findFragmentByTag("f0");
    }

    private static View listAdFrameChild(ActivityController<SongSelectActivity> list) {
        // Returns null when the bottom ad frame holds no view, which is how the no-ads case is
        // detected.
        return ((FrameLayout) list.get().findViewById(R.id.tabView_bottom_adView)).getChildAt(0);
    }

    private static String shown(View banner) {
        // Loaded banners in these tests show the text "Ad" in their first child.
        return ((TextView) ((AdView) banner).getChildAt(0)).getText().toString();
    }

    private void removeAds() {
        // Both are needed: MainActivityPurchasesTest shows that a stored remove-ads flag is
        // cleared at start when billing does not own the product.
        BillingClient.markOwned(app, "remove_ads"); // restored by MainActivity.queryPurchases
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_iap_remove_ads", true).commit();
    }

    private static void toBackgroundAndBack(ActivityController<MainActivity> controller) {
        // ProcessLifecycleOwner sends its stop after a short delay, so one second on the looper
        // lets the process reach the background before the restart brings it back to the front.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().start().resume();
    }

    @Test
    public void theBannerLoadsOnThePlayScreen() {
        MainActivity activity = start().get();
        // The play screen's banner frame should hold exactly one view, the same object as the
        // shared singleAdView.
        FrameLayout adFrame = activity.findViewById(R.id.main_adView);

        assertEquals(1, adFrame.getChildCount());
        AdView banner = (AdView) adFrame.getChildAt(0);
        assertEquals(MultitouchView.singleAdView, banner);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void bannersShowUnderAndInTheSongListButNoneOnceAdsAreRemoved() {
        start().pause();
        ActivityController<SongSelectActivity> list = Robolectric.buildActivity(SongSelectActivity.class);
        songsPage(list);
        list.recreate(); // turned: the paused play screen has rebuilt its banner for the new screen size meanwhile
        idle();
        assertEquals("Ad", shown(listAdFrameChild(list)));
        list.pause();

        // With rotation on, the paused play screen loads a series of banners into bannerAds
        // instead of one.
        MainActivity.rotateBannerAds = true;
        start().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // each loads 2 s after the one before
        list = Robolectric.buildActivity(SongSelectActivity.class);
        SongListFragment songs = songsPage(list);
        // six banners over three songs all go in at the top, so the last one, loaded last, comes first
        View first = ((ViewGroup) songs.recyclerView.getChildAt(0)).getChildAt(0);
        assertEquals(MultitouchView.bannerAds.get(5), first);
        assertEquals("Ad", shown(first));
        list.pause();

        // Once ads are removed, neither the bottom frame nor the list's items may hold an AdView.
        removeAds();
        list = Robolectric.buildActivity(SongSelectActivity.class);
        songs = songsPage(list);
        assertNull(listAdFrameChild(list));
        assertFalse(songs.songs.stream().anyMatch(item -> item instanceof AdView));
    }

    @Test
    public void anInterstitialShowsAfterAFinishedSongButNoneOnceRemoveAdsIsRestored() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // An interstitial is already loaded right after the first start, before any song ends.
        assertNotNull(MainActivity.interstitialAd);

        finishSong(activity.multitouchView);
        assertTrue(logged("ad_impression_interstitial"));
        assertNotNull("the next one is loaded", MainActivity.interstitialAd);

        ShadowLog.clear();
        BillingClient.markOwned(app, "remove_ads"); // then restored in the store, and Back
        controller.pause().stop();
        // The play screen stays stopped while the store opens and closes, then comes back as it
        // would after Back.
        Robolectric.buildActivity(StoreActivity.class).setup().get().finish();
        idle();
        controller.restart().start().resume();
        finishSong(activity.multitouchView);
        assertTrue(logged("song_played"));
        assertFalse(logged("ad_impression_interstitial"));
    }

    @Test
    public void theAppOpenAdShowsOnReturnToTheFrontAndTheOverlayHidesAfter() {
        ActivityController<MainActivity> controller = start();
        // Kept so the test can later check that a different ad object replaced the one that was
        // shown.
        AppOpenAd loaded = app.adManager.appOpenAd;
                assertNotNull("loaded on the first start", loaded);
        List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("intent_show_app_open_loading");
        filter.addAction("intent_hide_app_open_loading");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded together with the overlay state at that moment, so
                // order and visibility are checked in one list.
                broadcasts.add(intent.getAction() + " " + controller.get().loadingVisible);
            }
        }, filter);

        toBackgroundAndBack(controller);
        idle();

        // The show broadcast must come while the loading overlay is visible, and the hide
        // broadcast after it has gone.
        assertEquals(List.of("intent_show_app_open_loading true", "intent_hide_app_open_loading false"), broadcasts);
        assertEquals(View.GONE, controller.get().findViewById(R.id.main_app_open_loading).getVisibility());
        assertFalse(app.adManager.isShowingAd);
        assertNotSame("shown, dismissed and the next one loaded", loaded, app.adManager.appOpenAd);
    }

    @Test
    public void theConsentFormStoresTheChoiceAndAdFreeOpensTheStore() {
        MainActivity activity = start().get();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the form is the ad-free choice; it starts StoreActivity and leaves the consent
        // status UNKNOWN.
        shadowOf(form).clickOnItem(2); // ad-free
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calretro.mezquite.activities.StoreActivity", store.getComponent().getClassName());
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse("no consent to personalized ads", activity.personalizedAds);

        // Because nothing was stored, the second start asks again.
        activity = start().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // non-personalized
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(activity.personalizedAds);

        // Clearing the latest dialog makes the null below prove that the third start showed no
        // form.
        ShadowAlertDialog.reset();
        start();
        assertNull("asked once the choice is stored", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withAdsRemovedNoAdLoads() {
        // Ads are removed before the first start, so every ad path is checked from a cold start:
        // banner, interstitial, app-open ad and consent form.
        removeAds();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        finishSong(activity.multitouchView);
        toBackgroundAndBack(controller);
        idle();

        assertNull(MultitouchView.singleAdView);
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.main_adView)).getChildCount());
        assertNull(MainActivity.interstitialAd);
        assertFalse(logged("ad_impression_interstitial"));
        assertNull(app.adManager.appOpenAd);
        assertFalse(app.adManager.isLoading);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theProcessStartedBeforeAnyActivityShowsNoAppOpenAd() {
        // ProcessLifecycleOwner is one for the JVM: it can start before this application has seen an activity
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        // No activity has been tracked yet, so there is nothing to show an app-open ad over.
        assertNull(app.currentActivity);
        assertFalse(app.adManager.isShowingAd);
    }
}
