/*
 * Holds one object and casts it according to the interface method called: a deferred bundle
 * handler, an event forward, a rewarded-ad callback on MainActivity, a Crashlytics enqueue
 * continuation and a pass that hands stored destinations to a scheduler. Building it with an
 * object that does not match the method later used fails with ClassCastException at the cast.
 */
package com.applovin.exoplayer2.a;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bundles.BundleBuilder;

import callbacks.SuccessCallback;

import com.applovin.exoplayer2.l.p_2;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.calretro.mezquite.activities.MainActivity;

import events.DeferredHandler;

import handlers.BundleHandler;

import java.io.File;
import java.util.Iterator;

import logging.Logger;

import android.preference.PreferenceManager;

import reporting.QueuedReport;

import scheduling.ChunkCallback;

import sync.LockGuard;

import transport.Destination;

import app.ui.AccordionPickListener;
import app.ui.DelayedMainRunnable;

public final class v0_2 implements p_2.a_2, LockGuard.Section, BundleHandler, SuccessCallback, Continuation, OnUserEarnedRewardListener {
    public final Object c;

    public v0_2(Object arg1) {
        this.c = arg1;
    }

    @Override
    public void handle(Bundle bundle) {
        ((DeferredHandler) this.c).delegate.handle(bundle);
    }

    @Override
    public void invoke(Object obj) {
        a_2.q((b_2.a_2) this.c, (b_2) obj);
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        MainActivity mainActivity = (MainActivity) this.c;
        boolean initialized = MainActivity.initialized;
        // The reward amount appears in the toast text and, below, also serves as a count of
        // minutes.
        Toast.makeText(mainActivity, mainActivity.getString(R.string.rewards_thank_you) + " " + rewardItem.getAmount() + " " + mainActivity.getString(R.string.rewards_free_minutes), 1).show();
        MainActivity.rewardActive = true;
        // The delay is amount times 60000 milliseconds, e.g. 5 gives 300000; the product is
        // computed in int, so amounts above 35791 overflow before widening to long. new Handler()
        // binds to the calling thread's Looper.
        new Handler().postDelayed(new DelayedMainRunnable(mainActivity), rewardItem.getAmount() * 1000 * 60);
        ImageView imageView = (ImageView) mainActivity.findViewById(R.id.main_registros);
        if (imageView != null) {
            // registerPreference selects the drawable, defaulting to 4 when unset; values outside
            // 1 to 5 leave the image as it is, and a missing view skips this whole step.
            switch (mainActivity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(mainActivity), 0).getInt("registerPreference", 4)) {
                case 1:
                    imageView.setImageResource(R.drawable._registros1);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable._registros2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable._registros3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable._registros4);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable._registros5);
                    break;
            }
        }
        // The analytics event is logged whether or not the image view exists.
        Bundle bundle = BundleBuilder.of("accordion_type", "REGISTERS");
        mainActivity.analytics.logEvent(bundle, "rewarded_accordion_type");
    }

    @Override
    public Object then(Task task) {
        // A failed enqueue logs the task's exception and yields FALSE, leaving the report file in
        // place.
        if (!task.isSuccessful()) {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
            return Boolean.FALSE;
        }
        QueuedReport report = (QueuedReport) task.getResult();
        Logger logger = Logger.DEFAULT;
        StringBuilder enqueuedMessage = android.support.v4.media.a_2.f("Crashlytics report successfully enqueued to DataTransport: ");
        enqueuedMessage.append(report.sessionId());
        logger.debug(enqueuedMessage.toString());
        File reportFile = report.reportFile();
        // Only a successful enqueue reaches the delete; TRUE is returned even when the file cannot
        // be deleted, with a warning logged instead.
        if (reportFile.delete()) {
            StringBuilder deletedMessage = android.support.v4.media.a_2.f("Deleted report file: ");
            deletedMessage.append(reportFile.getPath());
            logger.debug(deletedMessage.toString());
        } else {
            StringBuilder failedMessage = android.support.v4.media.a_2.f("Crashlytics could not delete report file: ");
            failedMessage.append(reportFile.getPath());
            logger.warn(failedMessage.toString(), null);
        }
        return Boolean.TRUE;
    }

    @Override
    public Object execute() {
        ChunkCallback chunkCallback = (ChunkCallback) this.c;
        // Every destination the store returns is passed to the scheduler with the same argument 1;
        // an empty store schedules nothing.
        Iterator it = chunkCallback.store.loadAll().iterator();
        while (it.hasNext()) {
            chunkCallback.scheduler.schedule((Destination) it.next(), 1);
        }
        return null;
    }
}
