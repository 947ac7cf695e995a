/*
 * Shows the about activity's message in an info dialog when the bound view is clicked, reading
 * aboutMessage fresh on each click.
 */
package app.ui;

import android.view.View;

import app.music.SongHelper;
import com.calretro.mezquite.activities.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SongHelper.showInfoDialog(activity, activity.aboutMessage);
    }
}
