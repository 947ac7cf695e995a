package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calretro.mezquite.activities.MainActivity;

public final class RemoteConfigCompleteListener implements OnCompleteListener {
    public final MainActivity activity;

    public RemoteConfigCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure only the static failure flag is set. On success, "isAdaptive" (the activated value,
     * else the default) chooses between the adaptive and the standard banner.
     */
    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {

            // Lee el parámetro booleano "isAdaptive" de la configuración remota
            MainActivity.isAdaptive = activity.remoteConfig.getBoolean("isAdaptive");
        } else {
            MainActivity.remoteConfigFetchFailed = true;
        }
    }
}
