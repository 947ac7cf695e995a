package app.selrovex;

import com.calretro.mezquite.etc.MezquiteApplication;

/**
 * Starts a sync job through the shared NTP clock; posted again by TimeSyncListener when a sync
 * ends with no cached result.
 */
public final class TimeSyncStarter implements Runnable {
    @Override
    public final void run() {
        MezquiteApplication.ntpClock.sync();
    }
}
