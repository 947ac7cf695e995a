package analytics;

import android.os.Bundle;

import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.google.android.play.core.tasks.OnFailureListener;

/**
 * Failure listener of the accordion sounds install request: the failure is logged to analytics
 * instead of being shown to the user.
 */
public final class AnalyticsListener implements OnFailureListener {
    public final AccordionSelectActivity activity;

    public AnalyticsListener(AccordionSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString("error", String.valueOf(e.getMessage()));
        activity.analytics.logEvent("accordion_sounds_install_failed", bundle);
    }
}
