/*
 * A started service that schedules the next alarm through AlarmReceiver.scheduleNextAlarm and then
 * stops itself. AlarmAutoStartReceiver starts it.
 */
package com.calretro.mezquite.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class AlarmService extends Service {
    public AlarmReceiver alarmReceiver = new AlarmReceiver();

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AlarmReceiver.scheduleNextAlarm( this );
        // Scheduling finishes synchronously above, so the service can stop right away.
        stopSelf();
        return START_STICKY;
    }

    @Override
    public final boolean stopService(Intent intent) {
        return super.stopService(intent);
    }
}
