/*
 * A selection screen that lets the user pick an accordion sound set, a button size and a tuning,
 * then hands those choices back to the calling activity. The starting choices and reward times
 * arrive as intent extras; onCreate binds the views, routes every click through onClick, and draws
 * the starting state with the three select methods. Norteno, texano and vallenato need the
 * "accordion_sounds" dynamic module plus either the bundle purchase or a reward unlock, so their
 * clicks may lead to a download dialog, a module install with a progress dialog, or a rewarded-ad
 * dialog instead. The install state listener is registered only between onResume and onPause. A
 * CountdownTask decrements remainingSeconds off the UI thread and reverts to the deluxe accordion
 * when it reaches zero.
 */
package com.calretro.mezquite.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.mezquite.R;

import app.ui.AccordionDialogListener;
import app.ui.AccordionExitDialogListener;
import app.ui.AccordionPickListener;
import app.ui.CountdownTick;
import app.ui.InstallStateListener;
import app.ui.MultiTaskRunnable;
import app.ui.ReleasePlayerListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import analytics.AnalyticsListener;

public class AccordionSelectActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int zero = 0;
    /**
     * These views are all assigned in onCreate, before selectAccordion, selectButtonSize and
     * selectTuning first run, because those methods touch every one of them.
     */
    public ImageButton gcfTuningButton, eadTuningButton, fbeTuningButton, adgTuningButton, beaTuningButton, fbeSTuningButton, smallButton, mediumButton, bigButton, hugeButton, deluxeButton, nortenoButton, texanoButton, vallenatoButton;
    public ImageView redSelect, nortenoSelect, texanoSelect, vallenatoSelect, deluxeButtonSelected, nortenoButtonSelected, texanoButtonSelected, vallenatoButtonSelected, gcfTuningSelected, eadTuningSelected, fbeTuningSelected, adgTuningSelected, beaTuningSelected, fbeSTuningSelected;
    public TextView deluxeText, nortenoText, texanoText, vallenatoText;
    public TextView gcfTuningText, eadTuningText, fbeTuningText, adgTuningText, beaTuningText, fbeSTuningText;
    public ImageView smallSelected, mediumSelected, bigSelected, hugeSelected;
    /**
     * True only when the "accordion_sounds" module is installed. While false, the three extra
     * accordions open the download dialog, and updateLockIcons leaves their icons as the layout
     * sets them.
     */
    public boolean soundsUnlocked = false;
    /**
     * The reward seconds come from the intent and go back out unchanged in returnResult. A
     * positive value for an accordion sets its matching unlocked flag in onCreate.
     */
    public int accordionType, buttonSize, nortenoRewardSeconds, texanoRewardSeconds, vallenatoRewardSeconds;

    public SplitInstallManager splitInstallManager;
    public String tuning;
    public RewardedAd rewardedAd;
    public FirebaseAnalytics analytics;
    public Dialog dialog;
    public ProgressBar progressBar;
    public TextView messageView;

    /**
     * CountdownTask reads and decrements remainingSeconds on the Timer thread. onPause cancels the
     * timer only while timerRunning is true.
     */
    public Timer timer;
    public int remainingSeconds;
    public boolean timerRunning = false;
    /**
     * bundleOwned is read from the "pref_iap_accordion_bundle" preference in both onCreate and
     * onResume. When it is true, every accordion is unlocked, no matter what the reward flags say.
     */
    public boolean bundleOwned = false;
    public boolean nortenoUnlocked = false;
    public boolean texanoUnlocked = false;
    public boolean vallenatoUnlocked = false;

    /**
     * Built with this activity at construction time, and registered with splitInstallManager in
     * onResume and unregistered in onPause, so install updates reach it only while the screen is
     * in the foreground.
     */
    public InstallStateListener installStateListener = new InstallStateListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accordion_select);

        analytics = FirebaseAnalytics.getInstance(this);

        int DEFAULT_ACCORDION_TYPE = 0;
        int DEFAULT_BUTTON_SIZE = 31;
        Intent intent = getIntent();
        // Missing extras fall back to the defaults: accordion 0 (deluxe) and button size 31
        // (medium).
        accordionType = intent.getIntExtra("extra_accordion_type", DEFAULT_ACCORDION_TYPE);
        buttonSize = intent.getIntExtra("extra_button_size", DEFAULT_BUTTON_SIZE);
        // A caller that sends no tuning gets GCF, the app's default tuning.
        tuning = intent.getStringExtra("extra_tuning");
        if (tuning == null) tuning = "GCF";
        nortenoRewardSeconds = intent.getIntExtra("extra_norteno_reward_seconds", 0);
        texanoRewardSeconds = intent.getIntExtra("extra_texano_reward_seconds", 0);
        vallenatoRewardSeconds = intent.getIntExtra("extra_vallenato_reward_seconds", 0);
        boolean fromRegister = intent.getBooleanExtra("extra_from_register_download", false);

        // For example, an extra_norteno_reward_seconds of 45 unlocks norteno for this screen. A
        // value of 0 leaves it locked unless the bundle is owned.
        if(nortenoRewardSeconds > 0) nortenoUnlocked = true;
        if(texanoRewardSeconds > 0) texanoUnlocked = true;
        if(vallenatoRewardSeconds > 0) vallenatoUnlocked = true;

        splitInstallManager = SplitInstallManagerFactory.create(this);
        // The module check runs before updateLockIcons, because that method does nothing unless
        // soundsUnlocked is already set.
        if (splitInstallManager.getInstalledModules().contains("accordion_sounds")) {
            soundsUnlocked = true;
        } else {
            soundsUnlocked = false;
        }
        final SharedPreferences isBundleOwnedPref = PreferenceManager.getDefaultSharedPreferences(this);
        bundleOwned = isBundleOwnedPref.getBoolean("pref_iap_accordion_bundle", false);
        // updateLockIcons looks up its views with findViewById on its own, so it can run here,
        // after setContentView and before the fields below are bound.
        updateLockIcons();

        deluxeButton = findViewById(R.id.accordionSelect_buttonDeluxe);
        nortenoButton = findViewById(R.id.accordionSelect_buttonNorteno);
        texanoButton = findViewById(R.id.accordionSelect_buttonTexano);
        vallenatoButton = findViewById(R.id.accordionSelect_buttonVallenato);
        gcfTuningButton = findViewById(R.id.accordionSelect_tuning_GCF_button);
        eadTuningButton = findViewById(R.id.accordionSelect_tuning_EAD_button);
        fbeTuningButton = findViewById(R.id.accordionSelect_tuning_FBE_button);
        adgTuningButton = findViewById(R.id.accordionSelect_tuning_ADG_button);
        beaTuningButton = findViewById(R.id.accordionSelect_tuning_BEA_button);
        fbeSTuningButton = findViewById(R.id.accordionSelect_tuning_FBE_S_button);
        smallButton = findViewById(R.id.accordionSelect_small_button);
        mediumButton = findViewById(R.id.accordionSelect_medium_button);
        bigButton = findViewById(R.id.accordionSelect_big_button);
        hugeButton = findViewById(R.id.accordionSelect_huge_button);

        redSelect = findViewById(R.id.accordionSelect_redselect);
        nortenoSelect = findViewById(R.id.accordionSelect_nortenoselect);
        texanoSelect = findViewById(R.id.accordionSelect_texanoselect);
        vallenatoSelect = findViewById(R.id.accordionSelect_vallenatoselect);
        deluxeButtonSelected = findViewById(R.id.accordionSelect_buttonDeluxe_selected);
        nortenoButtonSelected = findViewById(R.id.accordionSelect_buttonNorteno_selected);
        texanoButtonSelected = findViewById(R.id.accordionSelect_buttonTexano_selected);
        vallenatoButtonSelected = findViewById(R.id.accordionSelect_buttonVallenato_selected);
        ImageView deluxeImage = findViewById(R.id.accordionSelect_accordionDeluxe);
        ImageView nortenoImage = findViewById(R.id.accordionSelect_accordionNorteno);
        ImageView texanoImage = findViewById(R.id.accordionSelect_accordionTexano);
        ImageView vallenatoImage = findViewById(R.id.accordionSelect_accordionVallenato);
        gcfTuningSelected = findViewById(R.id.accordionSelect_tuning_GCF_button_selected);
        eadTuningSelected = findViewById(R.id.accordionSelect_tuning_EAD_button_selected);
        fbeTuningSelected = findViewById(R.id.accordionSelect_tuning_FBE_button_selected);
        adgTuningSelected = findViewById(R.id.accordionSelect_tuning_ADG_button_selected);
        beaTuningSelected = findViewById(R.id.accordionSelect_tuning_BEA_button_selected);
        fbeSTuningSelected = findViewById(R.id.accordionSelect_tuning_FBE_S_button_selected);
        deluxeText = findViewById(R.id.accordionSelect_buttonDeluxe_text);
        nortenoText = findViewById(R.id.accordionSelect_buttonNorteno_text);
        texanoText = findViewById(R.id.accordionSelect_buttonTexano_text);
        vallenatoText = findViewById(R.id.accordionSelect_buttonVallenato_text);
        smallSelected = findViewById(R.id.accordionSelect_small_selected);
        mediumSelected = findViewById(R.id.accordionSelect_medium_selected);
        bigSelected = findViewById(R.id.accordionSelect_big_selected);
        hugeSelected = findViewById(R.id.accordionSelect_huge_selected);
        gcfTuningText = findViewById(R.id.accordionSelect_tuning_GCF_button_text);
        eadTuningText = findViewById(R.id.accordionSelect_tuning_EAD_button_text);
        fbeTuningText = findViewById(R.id.accordionSelect_tuning_FBE_button_text);
        adgTuningText = findViewById(R.id.accordionSelect_tuning_ADG_button_text);
        beaTuningText = findViewById(R.id.accordionSelect_tuning_BEA_button_text);
        fbeSTuningText = findViewById(R.id.accordionSelect_tuning_FBE_S_button_text);


        ImageView backButton = findViewById(R.id.accordionSelect_back_button);

        // Setup all the listeners
        deluxeButton.setOnClickListener(this);
        nortenoButton.setOnClickListener(this);
        texanoButton.setOnClickListener(this);
        vallenatoButton.setOnClickListener(this);
        gcfTuningButton.setOnClickListener(this);
        eadTuningButton.setOnClickListener(this);
        fbeTuningButton.setOnClickListener(this);
        adgTuningButton.setOnClickListener(this);
        beaTuningButton.setOnClickListener(this);
        fbeSTuningButton.setOnClickListener(this);
        smallButton.setOnClickListener(this);
        mediumButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
        hugeButton.setOnClickListener(this);
        deluxeImage.setOnClickListener(this);
        texanoImage.setOnClickListener(this);
        nortenoImage.setOnClickListener(this);
        vallenatoImage.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //Shows the selections passed in the intent extras
        selectAccordion(accordionType, false);
        selectButtonSize(buttonSize, false);
        selectTuning(tuning, false);

        //Scales the size buttons relative to the laid out height of the huge button
        final ConstraintLayout layout = findViewById(R.id.accordionSelect_layout);
        // Final heights depend on the huge button's measured height, which is known only after the
        // first layout pass.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams params;
                        // The listener removes itself first. Changing the layout params triggers
                        // another layout pass, and without the removal each pass would scale the
                        // buttons again from their already-shrunken height.
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        //Set button sizes
                        int hugeButtonHeight = hugeButton.getHeight();
                        params = hugeButton.getLayoutParams();
                        params.height = (int) (0.6 * hugeButtonHeight); //huge button
                        hugeButton.setLayoutParams(params);
                        params = bigButton.getLayoutParams();
                        params.height = (int) (0.5 * hugeButtonHeight); //big button
                        bigButton.setLayoutParams(params);
                        params = mediumButton.getLayoutParams();
                        params.height = (int) (0.4 * hugeButtonHeight); //medium button
                        mediumButton.setLayoutParams(params);
                        params = smallButton.getLayoutParams();
                        params.height = (int) (0.3 * hugeButtonHeight); //small button
                        smallButton.setLayoutParams(params);
                    }
                });

        // The reward dialog is only reached when the bundle is not owned, so owners never need a
        // rewarded ad loaded.
        if(!bundleOwned) loadRewardedAd();

        // Set when the caller came from a download registration. It starts the module install
        // right away instead of waiting for a click, unless it is installed already: then the
        // request answers at once and no state would ever close the progress dialog.
        if(fromRegister && !soundsUnlocked){
            installSoundsModule();
        }
    }

    @Override
    public final void onPause() {
        // Unregistering before super.onPause keeps install updates from reaching the listener once
        // the activity leaves the foreground.
        splitInstallManager.unregisterListener(installStateListener);
        super.onPause();

        // Stopping the countdown also hides the download overlay.
        if (timerRunning) {
            timer.purge();
            timer.cancel();
            hideLoading();
        }
    }

    @Override
    public final void onResume() {
        splitInstallManager.registerListener(installStateListener);
        super.onResume();

        final SharedPreferences isBundleOwnedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is read again so that a bundle purchase made while this screen was
        // covered unlocks the accordions when the user returns.
        bundleOwned = isBundleOwnedPref.getBoolean("pref_iap_accordion_bundle", false);
        updateLockIcons();
    }

    /**
     * Returns the selected accordion, tuning, button size and reward times to the caller and
     * finishes the activity.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        // The accordion type goes back under the key "AccordionType", not the
        // "extra_accordion_type" key it arrived with, so the caller must read this key. The other
        // values use the same keys they came in with.
        intent.putExtra("AccordionType", accordionType);
        intent.putExtra("extra_tuning", tuning);
        intent.putExtra("extra_button_size", buttonSize);
        intent.putExtra("extra_norteno_reward_seconds", nortenoRewardSeconds);
        intent.putExtra("extra_texano_reward_seconds", texanoRewardSeconds);
        intent.putExtra("extra_vallenato_reward_seconds", vallenatoRewardSeconds);
        // setResult has to run before finish for the caller to receive this intent.
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // The result is set and finish is requested before the default back handling runs.
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An accordion can be picked through either its button or its image, so each branch
        // accepts two view ids. Deluxe is never locked.
        if (id == R.id.accordionSelect_buttonDeluxe || id == R.id.accordionSelect_accordionDeluxe) {
            selectAccordion(0, true);

        } else if (id == R.id.accordionSelect_buttonNorteno || id == R.id.accordionSelect_accordionNorteno) {
            // For a locked accordion, the module check comes first: without the sounds installed,
            // the download dialog is shown even when the bundle is owned.
            if (soundsUnlocked) {
                if (nortenoUnlocked || bundleOwned){
                    selectAccordion(1, true);
                } else {
                    showRewardDialog(1);
                }
            } else {
                showDownloadDialog(getString(R.string.download), getString(R.string.would_you_like_to_download));
            }
        } else if (id == R.id.accordionSelect_buttonTexano || id == R.id.accordionSelect_accordionTexano) {
            if (soundsUnlocked) {
                if (texanoUnlocked || bundleOwned){
                    selectAccordion(2, true);
                } else {
                    showRewardDialog(2);
                }
            } else {
                showDownloadDialog(getString(R.string.download), getString(R.string.would_you_like_to_download));
            }
        } else if (id == R.id.accordionSelect_buttonVallenato || id == R.id.accordionSelect_accordionVallenato) {
            if (soundsUnlocked) {
                if (vallenatoUnlocked || bundleOwned){
                    selectAccordion(3, true);
                } else {
                    showRewardDialog(3);
                }
            } else {
                showDownloadDialog(getString(R.string.download), getString(R.string.would_you_like_to_download));
            }
        } else if (id == R.id.accordionSelect_tuning_GCF_button) {
            selectTuning("GCF", true);
        } else if (id == R.id.accordionSelect_tuning_EAD_button) {
            selectTuning("EAD", true);
        } else if (id == R.id.accordionSelect_tuning_FBE_button) {
            selectTuning("FBE", true);
        } else if (id == R.id.accordionSelect_tuning_ADG_button) {
            selectTuning("ADG", true);
        } else if (id == R.id.accordionSelect_tuning_BEA_button) {
            selectTuning("BEA", true);
        } else if (id == R.id.accordionSelect_tuning_FBE_S_button) {
            selectTuning("FBE_S", true);
        } else if (id == R.id.accordionSelect_small_button) {
            // The size codes run opposite to the visual size: small is 34, medium 31, big 28 and
            // huge 25.
            selectButtonSize(34, true);

        } else if (id == R.id.accordionSelect_medium_button) {
            selectButtonSize(31, true);

        } else if (id == R.id.accordionSelect_big_button) {
            selectButtonSize(28, true);

        } else if (id == R.id.accordionSelect_huge_button) {
            selectButtonSize(25, true);

        } else if (id == R.id.accordionSelect_back_button) {
            returnResult();
        }
    }

    /**
     * Selects a new accordion, depending on parameter.
     *
     * @param soundSetType Possible values are:
     *                     0 (deluxe),
     *                     1 (norteno),
     *                     2 (texano),
     *                     3 (vallenato).
     */

    public final void selectAccordion(int soundSetType, boolean playSound) {
        // For user clicks, picking the accordion that is already selected does nothing and plays
        // no sound.
        if (playSound) {
            if (soundSetType == accordionType) return;
            playClickSound();
        }

        // Every accordion is reset to the unselected look before the chosen one is highlighted.
        // For a type other than 0 to 3, everything stays unselected and accordionType keeps its
        // old value.
        deluxeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        nortenoButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        texanoButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        vallenatoButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));

        deluxeButtonSelected.setVisibility(View.GONE);
        nortenoButtonSelected.setVisibility(View.GONE);
        texanoButtonSelected.setVisibility(View.GONE);
        vallenatoButtonSelected.setVisibility(View.GONE);

        deluxeText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        nortenoText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        texanoText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        vallenatoText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));

        redSelect.setVisibility(View.GONE);
        nortenoSelect.setVisibility(View.GONE);
        texanoSelect.setVisibility(View.GONE);
        vallenatoSelect.setVisibility(View.GONE);

        switch (soundSetType) {
            case 0:
                deluxeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));

                redSelect.setVisibility(View.VISIBLE); //deluxe select
                deluxeButtonSelected.setVisibility(View.VISIBLE);
                deluxeText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                accordionType = 0;
                break;

            case 1:
                nortenoButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));

                nortenoSelect.setVisibility(View.VISIBLE); //norteno select
                nortenoButtonSelected.setVisibility(View.VISIBLE);
                nortenoText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                accordionType = 1;
                break;

            case 2:
                texanoButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));

                texanoSelect.setVisibility(View.VISIBLE); //texano select
                texanoButtonSelected.setVisibility(View.VISIBLE);
                texanoText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                accordionType = 2;
                break;

            case 3:
                vallenatoButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));

                vallenatoSelect.setVisibility(View.VISIBLE); //vallenato select
                vallenatoButtonSelected.setVisibility(View.VISIBLE);
                vallenatoText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                accordionType = 3;
                break;
        }
    }

    /**
     * Selects a new button size, depending on parameter.
     *
     * @param newSize Possible values are: 34, 31, 28 and 25.
     */
    public final void selectButtonSize(int newSize, boolean playSound) {
        // Clicking the size that is already selected returns early with no sound. An unknown size
        // hides every marker and leaves buttonSize unchanged.
        if (playSound) {
            if (newSize == buttonSize) return;
            playClickSound();
        }
        smallButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon));
        mediumButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon));
        bigButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon));
        hugeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon));

        smallSelected.setVisibility(View.GONE);
        mediumSelected.setVisibility(View.GONE);
        bigSelected.setVisibility(View.GONE);
        hugeSelected.setVisibility(View.GONE);

        switch (newSize) {
            case 34:
                smallButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon)); //selected button
                smallSelected.setVisibility(View.VISIBLE); //small select
                buttonSize = 34;
                break;

            case 31:
                mediumButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon)); //selected button
                mediumSelected.setVisibility(View.VISIBLE); //medium select
                buttonSize = 31;
                break;

            case 28:
                bigButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon)); //selected button
                bigSelected.setVisibility(View.VISIBLE); //big select
                buttonSize = 28;
                break;

            case 25:
                hugeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.boton_acordeon)); //selected button
                hugeSelected.setVisibility(View.VISIBLE); //huge select
                buttonSize = 25;
                break;
        }
    }

    /**
     * @param tuningSound Possible values are:
     *                    "GCF",
     *                    "EAD",
     *                    "FBE",
     *                    "ADG",
     *                    "BEA",
     *                    "FBE_S".
     */
    public final void selectTuning(String tuningSound, boolean playSound) {
        // The literal tuning strings are never null, so equals is safe even when tuning holds a
        // value no case matches. For an unknown string such as one from the intent, every tuning
        // is drawn unselected and tuning keeps that string.
        if (playSound) {
            if (tuningSound.equals(tuning)) return;
            playClickSound();
        }
        gcfTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        eadTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        fbeTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        adgTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        beaTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
        fbeSTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));

        gcfTuningSelected.setVisibility(View.GONE);
        eadTuningSelected.setVisibility(View.GONE);
        fbeTuningSelected.setVisibility(View.GONE);
        adgTuningSelected.setVisibility(View.GONE);
        beaTuningSelected.setVisibility(View.GONE);
        fbeSTuningSelected.setVisibility(View.GONE);

        gcfTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        eadTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        fbeTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        adgTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        beaTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        fbeSTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));

        switch (tuningSound) {
            case "GCF":
                gcfTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
                gcfTuningSelected.setVisibility(View.VISIBLE);
                gcfTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                tuning = "GCF";
                break;

            case "EAD":
                eadTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
                eadTuningSelected.setVisibility(View.VISIBLE);
                eadTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                tuning = "EAD";
                break;

            case "FBE":
                fbeTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
                fbeTuningSelected.setVisibility(View.VISIBLE);
                fbeTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                tuning = "FBE";
                break;

            case "ADG":
                adgTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
                adgTuningSelected.setVisibility(View.VISIBLE);
                adgTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                tuning = "ADG";
                break;

            case "BEA":
                beaTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
                beaTuningSelected.setVisibility(View.VISIBLE);
                beaTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                tuning = "BEA";
                break;

            case "FBE_S":
                fbeSTuningButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.button_black_gold));
                fbeSTuningSelected.setVisibility(View.VISIBLE);
                fbeSTuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite)); //white text
                tuning = "FBE_S";
                break;
        }
    }

    //================ Rewards ===========

    public final void loadRewardedAd() {
        // The load finishes asynchronously. RefreshCallback stores the result, so rewardedAd stays
        // null until the first load succeeds.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new RefreshCallback();
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", adRequest, adLoadCallback);
    }

    /**
     * The rewarded ad's load callback. After a failure, MultiTaskRunnable reaches the activity
     * through it to load again.
     */
    public final class RefreshCallback extends RewardedAdLoadCallback {
        /**
         * This exposes the enclosing activity to code that receives the callback.
         */
        public final AccordionSelectActivity activity = AccordionSelectActivity.this;

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            // Ad successfully loaded.
            AccordionSelectActivity.this.rewardedAd = rewardedAd;
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Inside this inner class, rewardedAd refers to the activity's field, so a failed load
            // clears any earlier ad.
            rewardedAd = null;

            // Try again in a minute
            new Handler().postDelayed(new MultiTaskRunnable(this, 2), 60 * 1000);
        }
    }

    public final void showRewardDialog(final int rewardType) {
        // The order of these options determines the item index that AccordionDialogListener
        // receives. The listener also gets rewardType, which is 1, 2 or 3 from onClick.
        final CharSequence[] options = {getString(R.string.register_watch_video),
                getString(R.string.iap_purchase_accordions),
                getString(R.string.register_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reward_would_you_like_accordion) + " " + accordionName(rewardType) + "?");
        // The dialog is not cancelable, so it closes only through one of the three items.
        builder.setCancelable(false);
        AccordionDialogListener action = new AccordionDialogListener(this, rewardType);
        builder.setItems(options, action);
        // Skipping show while the activity is finishing avoids attaching a window to a dying
        // activity.
        if(!isFinishing()) builder.show();
    }

    public final void showDownloadDialog(String message, String question) {
        // A single listener handles both buttons. It gets DialogInterface.BUTTON_POSITIVE or
        // BUTTON_NEGATIVE as its which argument.
        final DialogInterface.OnClickListener action = new AccordionExitDialogListener(this);

        if (isFinishing()) return;

        // The first argument becomes the title and the second becomes the message body.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message)
                .setMessage(question)
                .setPositiveButton(R.string.download, action)
                .setNegativeButton(R.string.register_cancel, action)
                .setIcon(R.drawable.ic_help_black_24dp)
                        .show();
    }

    /**
     * Converts a given reward type into its string representation.
     *
     * @param rewardType One of 0 (deluxe), 1 (norteno), 2 (texano) or 3 (vallenato).
     * @return The string representation of the given type, or "accordionType Not found" if none
     * of the cases are matched.
     */
    public final String accordionName(int rewardType) {
        switch (rewardType) {
            case 0:
                return getString(R.string.deluxe_accordion);
            case 1:
                return getString(R.string.norteno_accordion);
            case 2:
                return getString(R.string.texano_accordion);
            case 3:
                return getString(R.string.vallenato_accordion);
            default:
                // The default text is returned as-is and is not a localized string resource.
                return "accordionType Not found";
        }
    }

    //================ Downloads =========
    public final void installSoundsModule() {
        // request the accordion sounds module
        SplitInstallRequest.Builder requestBuilder =
                SplitInstallRequest.newBuilder();
        requestBuilder.addModule("accordion_sounds");
        SplitInstallRequest installRequest = requestBuilder.build();

        // The task's success means only that the install request was accepted, and its result is
        // the session id. Download progress arrives later through session state updates.
        final Task<Integer> installTask = splitInstallManager.startInstall(installRequest);
        // Both listeners run on the main thread because they touch views and create a dialog.
        Executor executor = TaskExecutors.MAIN_THREAD;
        // show the download overlay and the progress dialog once the request is accepted
        installTask.addOnSuccessListener(executor, sessionId -> {
            findViewById(R.id.accordionSelect_black).setVisibility(View.VISIBLE);
            findViewById(R.id.accordionSelect_progressBar).setVisibility(View.VISIBLE);
            Dialog dialog = new Dialog(this);
            this.dialog = dialog;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_downloading);
            // The cancel listener receives the session id, which it cancels.
            dialog.findViewById(R.id.downloading_dialog_cancel_button).setOnClickListener(new AccordionPickListener(this, sessionId));
            dialog.setCancelable(false);
            // However the progress dialog is dismissed, the full-screen overlay shown just above
            // is also hidden.
            dialog.setOnDismissListener(d -> hideLoading());
            // These fields are assigned before the isFinishing check, so updateProgress can still
            // reach the dialog's views even when the dialog is not shown.
            progressBar = dialog.findViewById(R.id.downloading_dialog_progressBar);
            messageView = this.dialog.findViewById(R.id.downloading_dialog_progress_textView);
            if (isFinishing()) {
                return;
            }
            this.dialog.show();
        });
        installTask.addOnFailureListener(executor, new AnalyticsListener(AccordionSelectActivity.this));
    }

    public final void playClickSound() {
        // Each click creates its own MediaPlayer. Quick repeated clicks can overlap instead of
        // cutting each other off.
        MediaPlayer buttonSelectSound = MediaPlayer.create(this, R.raw.button_select);
        buttonSelectSound.start();
        // waits until the media is done playing before releasing memory
        buttonSelectSound.setOnCompletionListener(new ReleasePlayerListener());
    }

    public final void updateProgress(SplitInstallSessionState progress, String message) {
        // Both views are null until an install request has been accepted, so earlier calls change
        // nothing. For example, 1,250,000 of 5,000,000 bytes fills a quarter of the bar.
        if (progressBar != null) {
            progressBar.setMax((int) progress.totalBytesToDownload());
            progressBar.setProgress((int) progress.bytesDownloaded());
        }
        if (messageView != null) messageView.setText(message);
    }

    /**
     * Hides the overlay that installSoundsModule shows when the install request is accepted.
     */
    public final void hideLoading() {
        // These are activity views, not views inside the dialog, so they are hidden even after the
        // dialog is gone.
        findViewById(R.id.accordionSelect_black).setVisibility(View.GONE);
        findViewById(R.id.accordionSelect_progressBar).setVisibility(View.GONE);
    }

    public final void updateLockIcons() {
        // With the sounds installed, the download badges are always hidden. Each lock is hidden
        // when the bundle is owned or that accordion's reward flag is set, and shown otherwise.
        if (soundsUnlocked) {
            ImageView nortenoDownload = findViewById(R.id.accordionSelect_accordionNorteno_download);
            ImageView texanoDownload = findViewById(R.id.accordionSelect_accordionTexano_download);
            ImageView vallenatoDownload = findViewById(R.id.accordionSelect_accordionVallenato_download);
            nortenoDownload.setVisibility(View.GONE);
            texanoDownload.setVisibility(View.GONE);
            vallenatoDownload.setVisibility(View.GONE);
            ImageView nortenoLock = findViewById(R.id.accordionSelect_accordionNorteno_lock);
            ImageView texanoLock = findViewById(R.id.accordionSelect_accordionTexano_lock);
            ImageView vallenatoLock = findViewById(R.id.accordionSelect_accordionVallenato_lock);

            if(bundleOwned || nortenoUnlocked)
                nortenoLock.setVisibility(View.GONE);
            else
                nortenoLock.setVisibility(View.VISIBLE);
            if(bundleOwned || texanoUnlocked)
                texanoLock.setVisibility(View.GONE);
            else
                texanoLock.setVisibility(View.VISIBLE);
            if(bundleOwned || vallenatoUnlocked)
                vallenatoLock.setVisibility(View.GONE);
            else
                vallenatoLock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The task is static and holds the activity explicitly. run executes on the Timer's thread, so
     * all view work is posted to the UI thread.
     */
    public static final class CountdownTask extends TimerTask {
        public final int type;
        public final AccordionSelectActivity activity;

        public CountdownTask(AccordionSelectActivity activity, int type) {
            super();
            this.activity = activity;
            this.type = type;
        }

        @Override
        public final void run() {
            // The count lives on the activity, not in the task, so it is shared with everything
            // else that reads remainingSeconds. For example, starting from 3, three runs post
            // ticks showing 2, 1 and 0, and the fourth run finds 0 and stops.
            int remainingSeconds = activity.remainingSeconds;
            if (remainingSeconds > 0) {
                remainingSeconds--;
                activity.remainingSeconds = remainingSeconds;
                activity.runOnUiThread(new CountdownTick(this, type));
            } else { //reward time is over, switch back to the deluxe accordion
                // cancel stops any further runs of this task. The switch back to deluxe passes
                // playSound false, so it redraws without the same-value check and without a sound.
                cancel();
                activity.runOnUiThread(() -> activity.selectAccordion(0, false));
            }
        }
    }
}
