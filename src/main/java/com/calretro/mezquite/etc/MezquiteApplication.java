/*
 * Sets up process-wide services and shows an app-open ad when the app comes back to the
 * foreground. onCreate initializes Parse with Facebook sign-in and starts the NTP clock kept in
 * the static ntpClock, which AlarmReceiver reads. It also reads the remove-ads preference and,
 * when ads are on, configures the Mobile Ads SDK and creates an AppOpenAdManager. As an activity
 * lifecycle callback the class remembers the last started activity. As a process lifecycle
 * observer, its onStart shows a loaded ad over MainActivity or else starts a load.
 * AppOpenAdLoadListener and AdShowCallback update the manager's flags.
 */
package com.calretro.mezquite.etc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.calretro.mezquite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.parse.Parse;
import com.parse.facebook.ParseFacebookUtils;

import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.play.core.splitcompat.SplitCompat;
import services.NtpClock;
import services.NtpSettings;
import app.selrovex.TimeSyncListener;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.Dispatchers;

import java.util.Arrays;
import java.util.List;

public class MezquiteApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Static so that receivers such as AlarmReceiver read the same clock; onCreate sets it.
     */
    public static NtpClock ntpClock;
    /**
     * Read from "pref_iap_remove_ads" in onCreate and again on every process foreground.
     */
    public boolean adsRemoved = false;
    /**
     * Created only in onCreate when ads are on. If ads were removed at start, it stays null and no
     * ad shows until the process restarts, even if the preference changes.
     */
    public AppOpenAdManager adManager;
    /**
     * Last activity started while ads were on and no ad was showing. onStart uses it to check for
     * MainActivity and as the context for loading and showing the ad.
     */
    public Activity currentActivity;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SplitCompat.install makes code and resources from installed feature splits available
        // through this context.
        SplitCompat.install(base);
    }

    @Override
    public final void onCreate(){
        super.onCreate();
        // The Parse backend of accounts and song requests, and its Facebook sign-in, from the settings in strings_parse.xml
        Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getString(R.string.parse_app_id)).server(getString(R.string.parse_server_url)).build());
        ParseFacebookUtils.initialize(this);

        // the NTP clock and its settings
        TimeSyncListener timeSyncListener = new TimeSyncListener(this);
        // A single "host:port" entry built from the string resources.
        String[] timeServers = {getString(R.string.time_server_host) + ":" + getString(R.string.time_server_port)};
        // The only time server is the one the settings name. The last numeric argument is
        // 60 * 60 * 1000 = 3,600,000 ms, one hour.
        NtpSettings settings = new NtpSettings(CollectionsKt.arrayListOf(timeServers), 50, 100, 100, 750, 60 * 60 * 1000, true, true, true);
        ntpClock = new NtpClock(settings, Dispatchers.getIO(), timeSyncListener);

        // start the time sync
        ntpClock.sync();

        // A missing key reads as false, which means ads are on.
        adsRemoved = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE).getBoolean("pref_iap_remove_ads", false);

        // Registered even when ads are removed; onActivityStarted then records nothing.
        this.registerActivityLifecycleCallbacks(this);
        if(!adsRemoved) {
            // Devices with these IDs receive test ads from the Mobile Ads SDK instead of live
            // ones.
            List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "339F6E7CCA009EE534B39AB1F2B7BDFF", "C969218AEEFD01E4455DCB7BD8A5483F", "354552870F607B1C590BBAA50B782F8C"
                    , "6C558B0BDC6C177D5460367321CD80AE", "A39E7528C1B0703730B3EFE221E1C648", "20ED85D61CAFBEC5A7BDB23A579E927A", "3D8E59EC0F85D056314C3B424817D808", "C6E39BCBC682DAAD69E58CDA78F008D3"
                    , "C92697508D808E8336BBD9332BFB081A", "1E0EB1D138E5B2006F1C05EF9F656925", "1D563FBFA561251757CC9CE01F6976F4", "5617467DC0A6F1A0424C8D507C76087D", "B1DF7100795909A146E04130A9B30450");
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            this.adManager = new AppOpenAdManager();
        }

        // Makes onStart below run each time the app as a whole enters the foreground, not once per
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // While an ad is on screen, currentActivity keeps the activity the ad was shown from.
        if (!this.adsRemoved && this.adManager != null && !this.adManager.isShowingAd) {
            this.currentActivity = activity;
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * Has no methods. AdShowCallback stores an AdLoadingHider under this type and casts it back to
     * call hideLoadingScreen.
     */
    public interface AdLoadingCallback {

    }

    /**
     * State of the one app-open ad: the loaded ad, whether a load is running, and whether an ad is
     * on screen. It is an inner class so it can reach the owning application.
     */
    public final class AppOpenAdManager {

        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;

        /**
         * Set just before show in onStart; AdShowCallback clears it on dismissal or a failed show.
         */
        public boolean isShowingAd = false;

        // owning application, used to send local broadcasts
        final MezquiteApplication application = MezquiteApplication.this;

        /**
         * Starts a request only when none is running and no ad is held; any other call does
         * nothing. AppOpenAdLoadListener then stores the ad or just clears isLoading.
         */
        public final void loadAd(Activity activity) {
            if(!this.isLoading && this.appOpenAd == null){
                // Set before the request so a second call made before the callback arrives is
                // ignored.
                this.isLoading = true;
                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(activity, "YOUR_APP_OPEN_AD_UNIT_ID", request, new AppOpenAdLoadListener(this));
            }
        }

    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        // Re-read on each foreground, so a remove-ads purchase made while the app runs stops ads
        // at the next return.
        this.adsRemoved = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE).getBoolean("pref_iap_remove_ads", false);

        // currentActivity is set only in onActivityStarted while ads are active, so it is still
        // null here if no activity has started yet, and then no ad shows.
        if (!this.adsRemoved && this.adManager != null && this.currentActivity != null && this.currentActivity.getLocalClassName().contains("MainActivity")){
            // The loading screen is shown before the ad check. When no ad is ready,
            // hideLoadingScreen below hides it again at once.
            Intent intent = new Intent("intent_show_app_open_loading");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            AppOpenAdManager manager = this.adManager;
            Activity activity = this.currentActivity;
            AdLoadingHider adLoadingHider = new AdLoadingHider(this.adManager);
            // If an ad is already on screen, the loading screen stays until that ad's callback
            // hides it.
            if (!manager.isShowingAd) {
                if (manager.appOpenAd == null) {
                    adLoadingHider.hideLoadingScreen();
                    // The ad loaded here is for a later foreground; this return shows none.
                    manager.loadAd(activity);
                } else {
                    // Set before show, so a dismissal or a failed show resets the flags and loads
                    // the next ad.
                    manager.appOpenAd.setFullScreenContentCallback(new AdShowCallback(manager, adLoadingHider, activity));
                    // Marked before show so onActivityStarted stops replacing currentActivity and
                    // a repeated onStart skips showing.
                    manager.isShowingAd = true;
                    manager.appOpenAd.show(activity);
                }
            }
        }
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {}

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {}

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {}

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {}

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {}
}
