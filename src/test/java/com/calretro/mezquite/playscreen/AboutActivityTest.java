/*
 * Checks that the about screen's info button opens an alert dialog showing the about message
 * string. The dialog is fetched as the latest one Robolectric recorded. Its message is read
 * through the dialog's shadow, because AlertDialog has no getter for it.
 */
package com.calretro.mezquite.playscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void infoButtonShowsTheAboutMessage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_info_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.about_message), shadowOf(dialog).getMessage().toString());
    }
}
