/*
 * Receives NTP time-sync events; only onSyncFinished acts, and every other callback is empty.
 * After a sync, if the shared ntpClock holds a cached result, the current time is saved to default
 * preferences and a local broadcast is sent. Otherwise TimeSyncStarter is posted to the main
 * thread to run the sync again after 30 seconds. Each failed attempt schedules the next one, until
 * a sync leaves a cached result.
 */
package app.selrovex;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.calretro.mezquite.etc.MezquiteApplication;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import services.NtpSettings;
import timesync.TimeSyncEventListener;

import java.net.InetAddress;
import java.util.Date;
import java.util.List;


public final class TimeSyncListener implements TimeSyncEventListener {

    /**
     * Context used for preferences and the local broadcaster.
     */
    public final MezquiteApplication app;

    public TimeSyncListener(MezquiteApplication context) {
        app = context;
    }

    @Override
    public final void onError(@NonNull Throwable throwable) {

    }

    @Override
    public final void onHostResolved(@NonNull String host, @NonNull List<? extends InetAddress> addresses) {

    }

    @Override
    public final void onRequestSent(@NonNull InetAddress inetAddress) {

    }

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onFailure(@NonNull Exception e) {

    }

    @Override
    public final void onAddressFailure(@NonNull InetAddress inetAddress, @NonNull Exception e) {

    }

    @Override
    public final void onTimeReturned(@NonNull Date date) {

    }

    @Override
    public final void onRequestSucceeded(@NonNull InetAddress inetAddress) {

    }

    @Override
    public final void onResultReceived(@NonNull long[] result) {

    }

    // Caches the synced time and notifies listeners, or retries the sync in 30 seconds
    @Override
    public final void onSyncFinished() {
        // A non-null cached result is the only sign of success checked here; errors reported
        // through the other callbacks are ignored.
        if (MezquiteApplication.ntpClock.timeStore.cachedResult.get() != null) {
            // Stores milliseconds since the epoch; apply writes asynchronously.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("preference_cached_date", MezquiteApplication.ntpClock.getCurrentDate().getTime()).apply();
            // The broadcast reaches only receivers registered in this process for this action.
            Intent intent = new Intent("intent_truetime_updated");
            LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(app);
            localBroadcaster.sendBroadcast(intent);
        } else {
            // Posting through the main looper makes the retry run on the main thread whatever
            // thread delivered this callback; 30000L is 30 seconds in milliseconds.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new TimeSyncStarter();
            mainHandler.postDelayed(myRunnable, 30000L);
        }
    }

    @Override
    public final void onAddressTried(@NonNull InetAddress inetAddress) {

    }

    @Override
    public final void onResultStored(@NonNull long[] result) {

    }

    @Override
    public final void onSyncSettings(@NonNull NtpSettings settings) {

    }

    @Override
    public final void onRequestFailure(@NonNull Exception e) {

    }
}
