/*
 * Handles the two-choice dialog for a locked accordion. Choice 0 plays a rewarded ad that unlocks
 * the accordion at index. If no ad is loaded, it instead shows a loading overlay and starts a
 * countdown that runs once per second. Choice 1 opens the store, and any other choice does
 * nothing. Unlock flags, reward seconds, the timer and the countdown fields all live on the
 * activity, which this listener updates directly.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.calretro.mezquite.activities.AccordionSelectActivity.CountdownTask;
import com.calretro.mezquite.activities.StoreActivity;

import java.util.Timer;

public final class AccordionDialogListener implements DialogInterface.OnClickListener {
    public final AccordionSelectActivity activity;
    public final int index;

    public AccordionDialogListener(AccordionSelectActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (activity.rewardedAd != null) {
                // The callback is attached before show() so that it is in place for the ad's
                // full-screen events.
                activity.rewardedAd.setFullScreenContentCallback(new RewardedAdCallback(activity));
                // The reward counts minutes; the accordion at index is unlocked for them, kept in
                // seconds.
                activity.rewardedAd.show(activity, rewardItem -> {
                    // An amount of 5 gives 300 seconds.
                    int seconds = rewardItem.getAmount() * 60;
                    // Indexes outside 1 to 3 unlock nothing, but still refresh the icons, select
                    // the accordion and log the event.
                    if (index == 1) {
                        activity.nortenoUnlocked = true;
                        activity.nortenoRewardSeconds = seconds;
                    } else if (index == 2) {
                        activity.texanoUnlocked = true;
                        activity.texanoRewardSeconds = seconds;
                    } else if (index == 3) {
                        activity.vallenatoUnlocked = true;
                        activity.vallenatoRewardSeconds = seconds;
                    }
                    // Icons are refreshed before selection so the newly unlocked state is shown.
                    activity.updateLockIcons();
                    activity.selectAccordion(index, false);
                    Bundle bundle = new Bundle();
                    bundle.putString("accordion_type", activity.accordionName(index));
                    // The accordion's name is logged under accordion_type, so each event records
                    // which accordion was unlocked.
                    activity.analytics.logEvent("rewarded_accordion_type", bundle);
                });
            } else {
                // The black overlay and spinner cover the screen while no ad is available.
                activity.findViewById(R.id.accordionSelect_black).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.accordionSelect_progressBar).setVisibility(View.VISIBLE);
                CountdownTask countdownTask = new CountdownTask(activity, index);
                // These fields are set before scheduling because the task's first run fires with
                // zero delay, then repeats every 1000 ms.
                activity.timerRunning = true;
                activity.remainingSeconds = 10;
                activity.timer = new Timer();
                activity.timer.schedule(countdownTask, 0, 1000);
            }
        } else if (which == 1) {
            // Only which == 1 reaches the store; every other value besides 0 is ignored.
            activity.startActivity(new Intent(activity, StoreActivity.class));
        }
    }
}
