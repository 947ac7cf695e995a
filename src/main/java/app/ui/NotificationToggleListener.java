/*
 * Runs a two-step notification opt-in, using the prompt's visibility as its only state. A click
 * while the prompt is hidden fills in the question and a yes label, shows the prompt and logs NO.
 * A click while the prompt is showing hides the whole container. It then requests notification
 * permission, creates the Friday channel, schedules the next alarm and logs YES.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.utils.AlarmReceiver;

public final class NotificationToggleListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    public final RelativeLayout promptLayout;
    public final TextView titleText;
    public final TextView actionText;
    public final ConstraintLayout layout;

    public NotificationToggleListener(MainActivity mainActivity, RelativeLayout layoutPrompt, TextView textTitle, TextView textAction, ConstraintLayout container) {
        activity = mainActivity;
        promptLayout = layoutPrompt;
        titleText = textTitle;
        actionText = textAction;
        layout = container;
    }

    @Override
    public final void onClick(View v) {
        // Only GONE counts as hidden; INVISIBLE falls into the accept branch.
        boolean promptHidden = promptLayout.getVisibility() == View.GONE;
        if (promptHidden) {
            titleText.setText(R.string.would_you_like_to_be_notified);
            actionText.setText(R.string.yes);
            promptLayout.setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            // The first click is logged with the value NO.
            bundle.putString("notifications_allowed", "NO");
            activity.analytics.logEvent("notifications_allowed_event", bundle);
        } else {
            // Hiding the outer container removes the prompt and its surroundings, so later clicks
            // need a visible view to reach this listener.
            layout.setVisibility(View.GONE);
            activity.requestNotificationPermission();
            activity.createFridayNotificationChannel();
            // The alarm is scheduled after the channel is created.
            AlarmReceiver.scheduleNextAlarm(activity);

            Bundle bundle = new Bundle();
            bundle.putString("notifications_allowed", "YES");
            activity.analytics.logEvent("notifications_allowed_event", bundle);
        }
    }
}
