/*
 * Sends the local broadcast "intent_hide_app_open_loading" through the application that owns the
 * given AppOpenAdManager. MezquiteApplication.onStart and AdShowCallback call hideLoadingScreen to
 * take down the app-open loading screen.
 */
package com.calretro.mezquite.etc;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class AdLoadingHider implements MezquiteApplication.AdLoadingCallback {
    public final MezquiteApplication.AppOpenAdManager manager;

    public AdLoadingHider(MezquiteApplication.AppOpenAdManager manager) {
        this.manager = manager;
    }

    public final void hideLoadingScreen() {
        MezquiteApplication application = this.manager.application;
        Intent intent = new Intent("intent_hide_app_open_loading");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }
}
