package com.calretro.mezquite.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmAutoStartReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // On boot the service schedules the next alarm again.
        context.startService(new Intent(context, AlarmService.class));
    }
}
