package app.selrovex;

import services.AppServices;
import services.SyncJob;

import tasks.SongLibrary;

import com.calretro.mezquite.etc.MezquiteApplication;

import concurrency.EmptyCallback;

/**
 * Starts a sync job through the shared data manager; posted again by TimeSyncListener when a sync
 * ends with no cached result.
 */
public final class TimeSyncStarter implements Runnable {
    @Override
    public final void run() {
        AppServices services = MezquiteApplication.dataManager;
        SongLibrary.launch(services.scope, new EmptyCallback(), 0, new SyncJob(services, null), 2);
    }
}
