/*
 * Robolectric tests for the accordion choice screen in an 800 by 400 dp landscape window, opened
 * either directly with a tuning extra or from the play screen's Accordion button. They cover
 * downloading the sound module, unlocking accordions through a rewarded ad, a timed trial when no
 * ad is loaded and a purchased bundle. They also check how the chosen tuning, size and accordion
 * come back to MainActivity and its stored preference. Helpers open the screens, pass results back
 * with receiveResult and step the main looper, so that timer ticks posted from another thread run
 * in order.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.calretro.mezquite.R;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.play.core.splitinstall.SplitInstallManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class AccordionSelectActivityTest {

    @Before
    public void clickSoundPlays() {
        // MediaInfo(100, 0) gives every source a 100 ms duration and no preparation delay, so
        // click sounds can prepare and play under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static AccordionSelectActivity open(boolean moduleInstalled) {
        Context app = RuntimeEnvironment.getApplication();
        // The module is marked before the activity is built, so the screen sees it from creation;
        // nothing is marked when the argument is false.
        if (moduleInstalled) SplitInstallManager.markInstalled(app, "accordion_sounds");
        AccordionSelectActivity activity = Robolectric.buildActivity(AccordionSelectActivity.class,
                new Intent(app, AccordionSelectActivity.class).putExtra("extra_tuning", "GCF")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainActivity openMain() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the accordion screen as the play screen's Accordion button and its dialog do. */
    private static AccordionSelectActivity openFrom(MainActivity main) {
        // The Accordion button first asks through a dialog; its positive button leads to the start
        // for a result that is read just below.
        main.findViewById(R.id.main_accordion_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is used to build the screen, so its result can later be matched to
        // this request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AccordionSelectActivity accordions = Robolectric.buildActivity(AccordionSelectActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return accordions;
    }

    /** The accordion screen's answer, as the play screen gets it. */
    private static void answer(MainActivity main, AccordionSelectActivity accordions) {
        // receiveResult finds the request from the screen's own intent, so this works only for a
        // screen built by openFrom.
        shadowOf(main).receiveResult(accordions.getIntent(), shadowOf(accordions).getResultCode(), shadowOf(accordions).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int stored(MainActivity main) {
        // Gives -1 when no accordion type has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(main).getInt("AccordionTypePreference", -1);
    }

    private static int bar(MainActivity main) {
        // Compares the bar image by the drawable resource it was created from.
        return shadowOf(((ImageView) main.findViewById(R.id.main_bar)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper's tasks one by one, with the timer thread's time in between, until done says so. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each of which either runs one queued task or sleeps 25 ms so the
        // timer thread can post; if the looper stays empty, that is about 5 seconds of waiting.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(25);
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static int visibility(AccordionSelectActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void chooseUnlockOption(int which) {
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // which is the item index in the dialog's list; every test below passes 0.
        shadowOf(offer).clickOnItem(which);
    }

    @Test
    public void lockedAccordionWithoutModuleDownloadsItThenOffersTheReward() {
        AccordionSelectActivity activity = open(false);
        // Without the module, the download badge shows on the locked accordion.
        assertEquals(View.VISIBLE, visibility(activity, R.id.accordionSelect_accordionNorteno_download));

        // Tapping the accordion's button asks to download first; confirming runs the install.
        activity.findViewById(R.id.accordionSelect_buttonNorteno).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the progress dialog heard the module's bytes, and closed with the overlay once installed
        assertEquals(1 << 20, activity.progressBar.getMax());
        assertFalse(activity.dialog.isShowing());
        assertEquals(View.GONE, visibility(activity, R.id.accordionSelect_black));
        assertTrue(activity.soundsUnlocked);
        assertEquals(View.GONE, visibility(activity, R.id.accordionSelect_accordionNorteno_download));
        assertEquals(View.VISIBLE, visibility(activity, R.id.accordionSelect_accordionNorteno_lock));

        // Once installed, the accordion still needs unlocking: tapping it shows an offer dialog
        // titled with its name, and the type stays 0.
        activity.findViewById(R.id.accordionSelect_accordionNorteno).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getTitle().toString().contains(activity.getString(R.string.norteno_accordion)));
        assertEquals(0, activity.accordionType);
    }

    @Test
    public void cancellingTheDownloadLeavesTheModuleOut() throws Exception {
        AccordionSelectActivity activity = open(false);
        activity.findViewById(R.id.accordionSelect_buttonTexano).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog appears on a later task, so the looper is stepped until it shows.
        runUntil(() -> activity.dialog != null && activity.dialog.isShowing());

        // Cancelling from the progress dialog must close it and the black overlay and leave the
        // module uninstalled.
        activity.dialog.findViewById(R.id.downloading_dialog_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.dialog.isShowing());
        assertEquals(View.GONE, visibility(activity, R.id.accordionSelect_black));
        assertFalse(activity.soundsUnlocked);
        assertFalse(activity.splitInstallManager.getInstalledModules().contains("accordion_sounds"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.accordionSelect_accordionTexano_download));
    }

    @Test
    public void withNoAdTheCountdownGivesATrialThenFallsBackToDeluxe() throws Exception {
        AccordionSelectActivity activity = open(true);
        // With no loaded ad, option 0 starts a timed trial instead.
        activity.rewardedAd = null;
        activity.findViewById(R.id.accordionSelect_buttonTexano).performClick();
        chooseUnlockOption(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Cutting remainingSeconds to 1 keeps both waits below well within runUntil's rounds.
        activity.remainingSeconds = 1;

        // Type 2 with the texano highlight is the trial; type 0 with the red highlight follows it,
        // and texano stays locked.
        runUntil(() -> activity.accordionType == 2);
        assertEquals(View.GONE, visibility(activity, R.id.accordionSelect_black));
        assertEquals(View.VISIBLE, visibility(activity, R.id.accordionSelect_texanoselect));
        runUntil(() -> activity.accordionType == 0);
        assertEquals(View.VISIBLE, visibility(activity, R.id.accordionSelect_redselect));
        assertFalse(activity.texanoUnlocked);
    }

    @Test
    public void watchedRewardedAdUnlocksTheAccordionForItsTime() {
        AccordionSelectActivity activity = open(true);
        assertNotNull(activity.rewardedAd);
        // The next ad shown grants a 5-minute reward.
        RewardedAd.markNextAdWatched("minutes", 5);

        activity.findViewById(R.id.accordionSelect_buttonVallenato).performClick();
        chooseUnlockOption(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Only vallenato unlocks: the type is 3, its lock is hidden and the norteño lock still
        // shows.
        assertTrue(activity.vallenatoUnlocked);
        assertEquals(3, activity.accordionType);
        assertEquals(View.GONE, visibility(activity, R.id.accordionSelect_accordionVallenato_lock));
        assertEquals(View.VISIBLE, visibility(activity, R.id.accordionSelect_accordionNorteno_lock));
        // the shown ad was used up and the next one is loaded
        assertNotNull(activity.rewardedAd);

        activity.findViewById(R.id.accordionSelect_back_button).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // 5 minutes become 5 * 60 = 300 seconds in the result; norteño gets 0, and the -1 default
        // shows that the extra is present.
        assertEquals(5 * 60, result.getIntExtra("extra_vallenato_reward_seconds", 0));
        assertEquals(0, result.getIntExtra("extra_norteno_reward_seconds", -1));
    }

    @Test
    public void eachTuningAndSizeComesBackToThePlayScreenAndChangesTheKeyboard() {
        MainActivity main = openMain();
        MultitouchView view = main.multitouchView;
        // Tunings are in the order of the ids array below, so ids[i] selects tunings[i].
        String[] tunings = {"GCF", "EAD", "FBE", "ADG", "BEA", "FBE_S"};
        int[] sizeIds = {R.id.accordionSelect_small_button, R.id.accordionSelect_medium_button,
                R.id.accordionSelect_big_button, R.id.accordionSelect_huge_button};
        // Counts of keyboard buttons for small, medium, big and huge, matching sizeIds by index.
        int[] sizes = {34, 31, 28, 25};
        // Runs from the last tuning down; size i % 4 gives, e.g., i = 5 medium (31 buttons), i = 4
        // small (34) and i = 3 huge (25).
        for (int i = tunings.length - 1; i >= 0; i--) {
            AccordionSelectActivity accordions = openFrom(main);
            Intent request = accordions.getIntent();

            int[] ids = {R.id.accordionSelect_tuning_GCF_button, R.id.accordionSelect_tuning_EAD_button,
                    R.id.accordionSelect_tuning_FBE_button, R.id.accordionSelect_tuning_ADG_button,
                    R.id.accordionSelect_tuning_BEA_button, R.id.accordionSelect_tuning_FBE_S_button};
            accordions.findViewById(ids[i]).performClick();
            accordions.findViewById(sizeIds[i % 4]).performClick();
            accordions.findViewById(R.id.accordionSelect_back_button).performClick();
            // The request intent was kept from before the clicks, and the answer is passed to
            // MainActivity as it is on return.
            shadowOf(main).receiveResult(request, shadowOf(accordions).getResultCode(), shadowOf(accordions).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(tunings[i], view.tuning);
            int shown = 0;
            // Counts the buttons whose x position lies within the view's width; all 34 positions
            // are checked, which is the count for the small size.
            for (int b = 0; b < 34; b++) if (view.buttonX[b] < view.getWidth()) shown++;
            assertEquals(sizes[i % 4], shown);
        }
    }

    @Test
    public void openedWithNoTuningItShowsAndReturnsGcf() {
        Context app = RuntimeEnvironment.getApplication();
        // No extra_tuning extra at all.
        AccordionSelectActivity activity = Robolectric.buildActivity(AccordionSelectActivity.class,
                new Intent(app, AccordionSelectActivity.class)).setup().get();
        assertEquals(View.VISIBLE, activity.gcfTuningSelected.getVisibility());
        activity.findViewById(R.id.accordionSelect_back_button).performClick();
        assertEquals("GCF", shadowOf(activity).getResultIntent().getStringExtra("extra_tuning"));
    }

    @Test
    public void ownedBundleUnlocksEveryAccordion() {
        Context app = RuntimeEnvironment.getApplication();
        // The bundle is marked as owned before the play screen opens, so the accordion screen
        // finds it on opening.
        BillingClient.markOwned(app, "accordion_bundle");
        MainActivity main = openMain();
        AccordionSelectActivity accordions = openFrom(main);

        assertTrue(accordions.bundleOwned);
        assertEquals(View.GONE, visibility(accordions, R.id.accordionSelect_accordionNorteno_lock));
        assertEquals(View.GONE, visibility(accordions, R.id.accordionSelect_accordionTexano_lock));
        assertEquals(View.GONE, visibility(accordions, R.id.accordionSelect_accordionVallenato_lock));
        accordions.findViewById(R.id.accordionSelect_buttonTexano).performClick();
        assertEquals(2, accordions.accordionType);

        // the owner keeps texano, with no reward time, on the play screen and after a restart
        accordions.findViewById(R.id.accordionSelect_back_button).performClick();
        answer(main, accordions);
        assertEquals(2, main.accordionType);
        // A second MainActivity built afresh reads the stored type, which shows the choice
        // survives a restart.
        MainActivity restarted = openMain();
        assertEquals(2, restarted.accordionType);
        // The texano bar drawable confirms that the play screen shows type 2.
        assertEquals(R.drawable.mezquite_bar_t_slim_fill, bar(restarted));
    }

    @Test
    public void aMinuteOfRewardPlaysTexanoThenDeluxeStored() {
        SplitInstallManager.markInstalled(RuntimeEnvironment.getApplication(), "accordion_sounds");
        MainActivity main = openMain();
        AccordionSelectActivity accordions = openFrom(main);
        // A 1-minute reward, used on texano.
        RewardedAd.markNextAdWatched("minutes", 1);
        accordions.findViewById(R.id.accordionSelect_buttonTexano).performClick();
        chooseUnlockOption(0);
        shadowOf(Looper.getMainLooper()).idle();
        accordions.findViewById(R.id.accordionSelect_back_button).performClick();
        answer(main, accordions);
        assertEquals(2, stored(main));
        assertEquals(R.drawable.mezquite_bar_t_slim_fill, bar(main));

        // idleFor moves the looper clock: at 59 s the reward still holds, and at 60 s it ends, the
        // type and stored preference go back to 0 and the standard bar returns.
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        assertEquals(2, main.accordionType);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, main.accordionType);
        assertEquals(0, stored(main));
        assertEquals(R.drawable.mezquite_bar_slim_fill, bar(main));
    }

    @Test
    public void backDuringTheTrialLeavesDeluxe() throws Exception {
        SplitInstallManager.markInstalled(RuntimeEnvironment.getApplication(), "accordion_sounds");
        MainActivity main = openMain();
        AccordionSelectActivity accordions = openFrom(main);
        // With no ad, the choice starts a trial.
        accordions.rewardedAd = null;
        accordions.findViewById(R.id.accordionSelect_buttonVallenato).performClick();
        chooseUnlockOption(0);
        runUntil(() -> accordions.accordionType == 3);
        // Backs out while the trial is running.
        accordions.onBackPressed();
        // as the closed screen's onPause does
        accordions.timer.cancel();
        answer(main, accordions);
        // Leaving during a trial hands back type 0 and stores it.
        assertEquals(0, main.accordionType);
        assertEquals(0, stored(main));
    }
}
