package com.calretro.mezquite.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmAutoStartReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent is built but never sent, so this receiver starts nothing.
        new Intent(context, AlarmService.class);
    }
}
