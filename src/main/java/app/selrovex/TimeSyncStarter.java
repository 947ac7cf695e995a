package app.selrovex;

import com.calretro.mezquite.etc.MezquiteApplication;

/**
 * Starts a sync job through the shared data manager; posted again by TimeSyncListener when a sync
 * ends with no cached result.
 */
public final class TimeSyncStarter implements Runnable {
    @Override
    public final void run() {
        MezquiteApplication.dataManager.sync();
    }
}
