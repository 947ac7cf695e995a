// Stand-in for Play Core's SplitInstallManager: a module counts as installed once a request installed it or a test's markInstalled said so.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitInstallManager {
    private static final String PREFS = "play_core_split_install";
    private static final String KEY = "installed_modules";
    /**
     * Every session reports this fixed total of 1 << 20 = 1,048,576 bytes, whatever its modules.
     */
    private static final long MODULE_BYTES = 1 << 20;
    private static int lastSessionId;

    private final Context context;
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
    private final Set<Integer> canceled = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    SplitInstallManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Test hook: the module counts as installed from now on, as if an earlier request had installed it. */
    public static void markInstalled(Context context, String moduleName) {
        new SplitInstallManager(context).addInstalled(new ArrayList<>(List.of(moduleName)));
    }

    public Set<String> getInstalledModules() {
        // Read from shared preferences, so an install outlasts the process, whereas Play reads the
        // installed split APKs.
        return new HashSet<>(prefs().getStringSet(KEY, new HashSet<>()));
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Answers the session id at once (0 when every module is already installed), then reports
     * PENDING, DOWNLOADING (half, then all bytes), INSTALLING and INSTALLED on the main thread.
     */
    public Task<Integer> startInstall(SplitInstallRequest request) {
        List<String> modules = request.getModuleNames();
        if (getInstalledModules().containsAll(modules)) return new Task<>(0, null);
        int sessionId = ++lastSessionId;
        // one turn later, so the task's success listeners hear the session id before its states
        handler.post(() -> {
            report(sessionId, SplitInstallSessionStatus.PENDING, 0, modules);
            report(sessionId, SplitInstallSessionStatus.DOWNLOADING, MODULE_BYTES / 2, modules);
            report(sessionId, SplitInstallSessionStatus.DOWNLOADING, MODULE_BYTES, modules);
            report(sessionId, SplitInstallSessionStatus.INSTALLING, MODULE_BYTES, modules);
            report(sessionId, SplitInstallSessionStatus.INSTALLED, MODULE_BYTES, modules);
        });
        return new Task<>(sessionId, null);
    }

    /** Stops a session that has not yet reported INSTALLED, and reports it CANCELED. */
    public Task<Void> cancelInstall(int sessionId) {
        canceled.add(sessionId);
        // Reported at once with no module names, and with no CANCELING state before it.
        SplitInstallSessionState state = new SplitInstallSessionState(sessionId, SplitInstallSessionStatus.CANCELED, 0, MODULE_BYTES, new ArrayList<>());
        handler.post(() -> notifyListeners(state));
        return new Task<>(null, null);
    }

    /** The stand-in never asks for the user's confirmation, so there is no dialog to start. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return false;
    }

    private void report(int sessionId, int status, long bytes, List<String> modules) {
        SplitInstallSessionState state = new SplitInstallSessionState(sessionId, status, bytes, MODULE_BYTES, modules);
        handler.post(() -> {
            if (canceled.contains(sessionId)) return;
            if (status == SplitInstallSessionStatus.INSTALLED) addInstalled(modules);
            notifyListeners(state);
        });
    }

    private void notifyListeners(SplitInstallSessionState state) {
        for (SplitInstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    private void addInstalled(List<String> modules) {
        Set<String> installed = getInstalledModules();
        installed.addAll(modules);
        prefs().edit().putStringSet(KEY, installed).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
