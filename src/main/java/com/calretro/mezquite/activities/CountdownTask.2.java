package com.calretro.mezquite.activities;

import androidx.appcompat.widget.s1_2;

import tasks.TimeUpRunnable;

import java.util.TimerTask;

/**
 * Timer tick: counts loadedSoundCount down by one per run until it reaches zero, then posts the
 * time-up work; UI work is posted to the main thread because TimerTask runs on the timer's own
 * thread.
 */
public final class CountdownTask extends TimerTask {
    public final MainActivity mainActivity;

    public CountdownTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if (mainActivity.loadedSoundCount > 0) {
            mainActivity.loadedSoundCount--;
            mainActivity.runOnUiThread(new s1_2(this, 2));
        } else {
            mainActivity.runOnUiThread(new TimeUpRunnable(this, 5));
        }
    }
}
