/*
 * Settings screen where the user picks one of five note-label modes and toggles register display
 * and autotuning, with each choice written straight to the default SharedPreferences. onCreate
 * reads the stored values, looks up the views and makes this activity the click listener for all
 * tappable views. It also hides the ads row outside the EEA and the notifications row before
 * Android O, then derives the starting mode and passes it to setNotationMode. onClick routes each
 * view id to setNotationMode, to a flag toggle, to loading a consent form or to the system
 * notification settings. setNotationMode is the one place that updates the mode highlights,
 * labelsOn, labelType and noteType, and their stored keys.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.selrovex.NoteInputMode;
import app.selrovex.NotationType;

import app.ui.ConsentListener;
import app.ui.MultiActionClickListener;
import app.ui.ReleasePlayerListener;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.calretro.mezquite.R;

import java.net.MalformedURLException;
import java.net.URL;

public class NewSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tappable label buttons. In onClick each one shares a branch with the matching mode image, so
     * either view selects the same mode number.
     */
    public ImageButton abcLabelButton;
    public ImageButton doremiLabelButton;
    public ImageButton gcfLabelButton;
    public ImageButton fingersLabelButton;
    public ImageButton noLabelButton;

    public ImageButton showRegistersButton;
    public ImageButton autotuningButton;
    public ImageButton adsButton;
    public ImageButton notificationsButton;

    public TextView abcLabelText;
    public TextView doremiLabelText;
    public TextView gcfLabelText;
    public TextView fingersLabelText;
    public TextView noLabelText;

    public ImageView abcImage;
    public ImageView doremiImage;
    public ImageView gcfImage;
    public ImageView fingerImage;
    public ImageView offImage;

    /**
     * Selection markers for the mode images and, below, for the label buttons. setNotationMode
     * hides all ten and then shows the two that belong to the chosen mode.
     */
    public ImageView abcSelected;
    public ImageView doremiSelected;
    public ImageView gcfSelected;
    public ImageView fingerSelected;
    public ImageView offSelected;

    public ImageView labelsAbcSelected;
    public ImageView labelsDoremiSelected;
    public ImageView labelsGcfSelected;
    public ImageView labelsFingersSelected;
    public ImageView labelsNoLabelSelected;

    /**
     * Highlight icons for the two toggles, made visible while the matching flag is true.
     */
    public ImageView registersSelectedIcon;
    public ImageView autotuningSelectedIcon;

    public TextView showRegistersText;
    public TextView autotuningText;

    /**
     * In-memory copies of the stored settings. labelType and noteType are saved as their code ints
     * and mapped back to enums through byCode in onCreate.
     */
    public NoteInputMode labelType;
    public NotationType noteType;
    public boolean labelsOn;
    public boolean registersOn;
    public boolean autotuningOn;

    /**
     * Most recent consent form built by the ads click; each click replaces it with a new one.
     */
    public ConsentForm consentForm;

    public static final int DEFAULT_VALUE = 0;

    // 1 = all notes ABC
    // 2 = all notes DoReMi
    // 3 = all notes GCF
    // 4 = finger labels
    // 5 = labels off
    public int selectedMode;


    /**
     * Applies a mode number from 1 to 5. It plays a select sound only when the number differs from
     * the current one, resets every marker and label colour, highlights the chosen pair, sets the
     * label fields and saves them. onCreate assigns selectedMode before calling this with the same
     * value, so opening the screen shows the stored mode without the sound.
     */
    public void setNotationMode(int selectedMode){
        if (this.selectedMode != selectedMode){
            MediaPlayer mp = MediaPlayer.create(NewSettingsActivity.this, R.raw.button_select);
            mp.start();
            mp.setOnCompletionListener(new ReleasePlayerListener());
        }

        this.selectedMode = selectedMode;

        // Every marker is hidden and every label greyed first, so only the chosen pair ends up
        // highlighted, whichever mode was shown before.
        abcSelected.setVisibility(View.GONE);
        doremiSelected.setVisibility(View.GONE);
        gcfSelected.setVisibility(View.GONE);
        fingerSelected.setVisibility(View.GONE);
        offSelected.setVisibility(View.GONE);

        labelsAbcSelected.setVisibility(View.GONE);
        labelsDoremiSelected.setVisibility(View.GONE);
        labelsGcfSelected.setVisibility(View.GONE);
        labelsFingersSelected.setVisibility(View.GONE);
        labelsNoLabelSelected.setVisibility(View.GONE);

        abcLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        doremiLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        gcfLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        fingersLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        noLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));

        // A number outside 1 to 5 matches no case. Nothing is highlighted, and the three fields
        // keep their old values, which are still saved below.
        switch (selectedMode){
            case 1:
                labelsOn = true;
                labelType = NoteInputMode.ALL_NOTES;
                noteType = NotationType.ABC;
                abcSelected.setVisibility(View.VISIBLE);
                labelsAbcSelected.setVisibility(View.VISIBLE);
                abcLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                break;

            case 2:
                labelsOn = true;
                labelType = NoteInputMode.ALL_NOTES;
                noteType = NotationType.DOREMI;
                doremiSelected.setVisibility(View.VISIBLE);
                labelsDoremiSelected.setVisibility(View.VISIBLE);
                doremiLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                break;

            case 3:
                labelsOn = true;
                labelType = NoteInputMode.ALL_NOTES;
                noteType = NotationType.GCF;
                gcfSelected.setVisibility(View.VISIBLE);
                labelsGcfSelected.setVisibility(View.VISIBLE);
                gcfLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                break;

            // Finger labels change only labelType. noteType keeps its previous value and is saved
            // unchanged, and onCreate maps FINGER to mode 4 whatever noteType holds.
            case 4:
                labelsOn = true;
                labelType = NoteInputMode.FINGER;
                fingerSelected.setVisibility(View.VISIBLE);
                labelsFingersSelected.setVisibility(View.VISIBLE);
                fingersLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                break;

            // Mode 5 only clears labelsOn. labelType and noteType are saved as they were, and
            // onCreate checks labelsOn first, so a false value gives mode 5 before either of them
            // is looked at.
            case 5:
                labelsOn = false;
                offSelected.setVisibility(View.VISIBLE);
                labelsNoLabelSelected.setVisibility(View.VISIBLE);
                noLabelText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                break;
        }

        // Each put is committed separately and synchronously. The keys and code ints match what
        // onCreate reads back.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings.edit().putBoolean("labels_on_off", labelsOn).commit();
        settings.edit().putInt("label_type_new", labelType.code).commit();
        settings.edit().putInt("note_type_new", noteType.code).commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The image and the label button of a mode share one branch, so both lead to the same
        // setNotationMode call.
        int id = v.getId();
        if (id == R.id.newSettings_image_abc || id == R.id.newSettings_labelsABC) {
            setNotationMode(1);
        } else if (id == R.id.newSettings_image_doremi || id == R.id.newSettings_labelsDOREMI) {
            setNotationMode(2);
        } else if (id == R.id.newSettings_image_gcf || id == R.id.newSettings_labelsGCF) {
            setNotationMode(3);
        } else if (id == R.id.newSettings_image_finger || id == R.id.newSettings_labelsFINGERS) {
            setNotationMode(4);
        } else if (id == R.id.newSettings_image_off || id == R.id.newSettings_labelsNOLABEL) {
            setNotationMode(5);
        } else if (id == R.id.newSettings_misc_showregisters) {
            // Flip the flag, restyle the icon and text to match, then save under the key that
            // onCreate reads.
            registersOn = !registersOn;
            if (registersOn) {
                registersSelectedIcon.setVisibility(View.VISIBLE);
                showRegistersText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            } else {
                registersSelectedIcon.setVisibility(View.GONE);
                showRegistersText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            settings.edit().putBoolean("preference_registers_display", registersOn).commit();
        } else if (id == R.id.newSettings_misc_autotuning) {
            // Same flip, restyle and save pattern as the registers toggle, under the autotuning
            // key.
            autotuningOn = !autotuningOn;
            if (autotuningOn) {
                autotuningSelectedIcon.setVisibility(View.VISIBLE);
                autotuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            } else {
                autotuningSelectedIcon.setVisibility(View.GONE);
                autotuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("autotuning", autotuningOn).commit();
        } else if (id == R.id.newSettings_misc_ads) {
            // The policy URL is built inside a try because the URL constructor declares
            // MalformedURLException.
            URL privacyUrl = null;
            try {
                privacyUrl = new URL("https://apps.studio.example/privacy-policy/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The form offers personalized, non-personalized and ad-free choices. load() only
            // starts fetching it, and the ConsentListener built with this activity receives the
            // form's callbacks.
            ConsentForm.Builder builder = new ConsentForm.Builder(NewSettingsActivity.this, privacyUrl);
            builder.withListener(new ConsentListener(this));
            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();
            builder.withAdFreeOption();
            consentForm = builder.build();
            consentForm.load();
        } else if (id == R.id.newSettings_misc_notifications) {
            // onCreate hides this row below Android O. This check also keeps the app notification
            // settings action, which that level introduced, from being started on older systems.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Opens the system notification settings for this app, aimed at the channel with
                // the given id.
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                settingsIntent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "MezquiteFridayChannelId");
                startActivity(settingsIntent);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settings);

        // Initialize settings
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // On a first run the defaults apply: labels on, autotuning on, registers off.
        labelsOn = settings.getBoolean("labels_on_off", true);
        autotuningOn = settings.getBoolean("autotuning", true);
        registersOn = settings.getBoolean("preference_registers_display", false);

        // 0 is the fallback code when no label or note type has been saved yet.
        int label_type_pref = settings.getInt("label_type_new", 0);
        labelType = NoteInputMode.byCode.get(label_type_pref);

        int note_type_pref = settings.getInt("note_type_new", 0);
        noteType = NotationType.byCode.get(note_type_pref);

        // Get all the icons
        abcImage = findViewById(R.id.newSettings_image_abc);
        doremiImage = findViewById(R.id.newSettings_image_doremi);
        gcfImage = findViewById(R.id.newSettings_image_gcf);
        fingerImage = findViewById(R.id.newSettings_image_finger);
        offImage = findViewById(R.id.newSettings_image_off);

        // Get all the selected image icons
        abcSelected = findViewById(R.id.newSettings_image_abc_selected);
        doremiSelected = findViewById(R.id.newSettings_image_doremi_selected);
        gcfSelected = findViewById(R.id.newSettings_image_gcf_selected);
        fingerSelected = findViewById(R.id.newSettings_image_finger_selected);
        offSelected = findViewById(R.id.newSettings_image_off_selected);

        labelsAbcSelected = findViewById(R.id.newSettings_labelsABC_selected);
        labelsDoremiSelected = findViewById(R.id.newSettings_labelsDOREMI_selected);
        labelsGcfSelected = findViewById(R.id.newSettings_labelsGCF_selected);
        labelsFingersSelected = findViewById(R.id.newSettings_labelsFINGERS_selected);
        labelsNoLabelSelected = findViewById(R.id.newSettings_labelsNOLABEL_selected);

        // Get all the icon buttons
        abcLabelButton = findViewById(R.id.newSettings_labelsABC);
        doremiLabelButton = findViewById(R.id.newSettings_labelsDOREMI);
        gcfLabelButton = findViewById(R.id.newSettings_labelsGCF);
        fingersLabelButton = findViewById(R.id.newSettings_labelsFINGERS);
        noLabelButton = findViewById(R.id.newSettings_labelsNOLABEL);

        // Get all the text for labels
        abcLabelText = findViewById(R.id.newSettings_labelsABC_text);
        doremiLabelText = findViewById(R.id.newSettings_labelsDOREMI_text);
        gcfLabelText = findViewById(R.id.newSettings_labelsGCF_text);
        fingersLabelText = findViewById(R.id.newSettings_labelsFINGERS_text);
        noLabelText = findViewById(R.id.newSettings_labelsNOLABEL_text);

        // Get all the selected misc icons
        registersSelectedIcon = findViewById(R.id.newSettings_misc_showregisters_selected);
        autotuningSelectedIcon = findViewById(R.id.newSettings_misc_autotuning_selected);
        ImageView adsSelectedIcon = findViewById(R.id.newSettings_misc_ads_selected);
        ImageView notificationsSelectedIcon = findViewById(R.id.newSettings_misc_notifications_selected);

        // Get buttons
        showRegistersButton = findViewById(R.id.newSettings_misc_showregisters);
        autotuningButton = findViewById(R.id.newSettings_misc_autotuning);
        adsButton = findViewById(R.id.newSettings_misc_ads);
        notificationsButton = findViewById(R.id.newSettings_misc_notifications);

        // Get text fields
        showRegistersText = findViewById(R.id.newSettings_misc_showregisters_text);
        autotuningText = findViewById(R.id.newSettings_misc_autotuning_text);
        TextView adsText = findViewById(R.id.newSettings_misc_ads_text);
        TextView notificationsText = findViewById(R.id.newSettings_misc_notifications_text);

        // Set the button listeners
        abcImage.setOnClickListener(this);
        doremiImage.setOnClickListener(this);
        gcfImage.setOnClickListener(this);
        fingerImage.setOnClickListener(this);
        offImage.setOnClickListener(this);

        abcLabelButton.setOnClickListener(this);
        doremiLabelButton.setOnClickListener(this);
        gcfLabelButton.setOnClickListener(this);
        fingersLabelButton.setOnClickListener(this);
        noLabelButton.setOnClickListener(this);

        showRegistersButton.setOnClickListener(this);
        autotuningButton.setOnClickListener(this);
        adsButton.setOnClickListener(this);
        notificationsButton.setOnClickListener(this);

        // Show selected miscellaneous
        if (registersOn) {
            registersSelectedIcon.setVisibility(View.VISIBLE);
            showRegistersText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            registersSelectedIcon.setVisibility(View.GONE);
            showRegistersText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        }

        if (autotuningOn) {
            autotuningSelectedIcon.setVisibility(View.VISIBLE);
            autotuningText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            autotuningSelectedIcon.setVisibility(View.GONE);
            autotuningText.setTextColor(ContextCompat.getColor(this, R.color.colorGreyDark));
        }

        // The ads row stays visible only when the consent library reports the request location as
        // in the EEA or unknown. Otherwise the whole row is hidden.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        boolean inEeaOrUnknown = false;
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            inEeaOrUnknown = true;
        }

        if (!inEeaOrUnknown) {
            findViewById(R.id.newSettings_ad_relative).setVisibility(View.GONE);
        }

        // App notification settings exist only from Android O, so the row is hidden on older
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            findViewById(R.id.newSettings_notifications_relative).setVisibility(View.GONE);
        }

        // Show initial mode
        if (!labelsOn) {
            selectedMode = 5;
        } else {
            if (labelType == NoteInputMode.FINGER) {
                selectedMode = 4;
            } else {
                if (noteType == NotationType.ABC) {
                    selectedMode = 1;
                } else if (noteType == NotationType.DOREMI) {
                    selectedMode = 2;
                } else {
                    selectedMode = 3;
                }
            }
        }

        // The value matches selectedMode, so no sound plays. The highlights are still drawn and
        // the three keys are written back.
        setNotationMode(selectedMode);

        // Back button
        ImageView backButton = findViewById(R.id.newSettings_back_button);
        // The back image is handled by a MultiActionClickListener built with this activity and 2,
        // not by this activity's onClick.
        backButton.setOnClickListener(new MultiActionClickListener(this, 2));
    }

}
