package app.ui;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calretro.mezquite.activities.MainActivity;

import org.json.JSONException;

public final class RemoteConfigCompleteListener implements OnCompleteListener {
    public final MainActivity activity;

    public RemoteConfigCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure only the static failure flag is set. On success, the "isAdaptive" key is looked
     * up in the activated config first and then in the defaults.
     */
    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {

            // Lee el parámetro booleano "isAdaptive" de la configuración remota
            t8.i_2 handler = activity.remoteConfig.h;
            t8.e_2 activatedConfig = t8.i_2.b(handler.c);
            String defaultValue = null;
            String activatedValue;
            if (activatedConfig != null) {
                try {
                    // A missing key throws JSONException and is treated as absent.
                    activatedValue = activatedConfig.b.getString("isAdaptive");
                } catch (JSONException e) {
                    activatedValue = null;
                }
            } else {
                activatedValue = null;
            }
            if (activatedValue != null) {
                // A value matching either pattern of i_2 calls handler.a with the activated config
                // and stops; the parsed boolean is not kept here.
                if (t8.i_2.e.matcher(activatedValue).matches()) {
                    handler.a(t8.i_2.b(handler.c));
                    return;
                }
                if (t8.i_2.f.matcher(activatedValue).matches()) {
                    handler.a(t8.i_2.b(handler.c));
                    return;
                }
            }
            // The defaults are consulted only when the activated value is absent or matches
            // neither pattern.
            t8.e_2 defaultConfig = t8.i_2.b(handler.d);
            if (defaultConfig != null) {
                try {
                    defaultValue = defaultConfig.b.getString("isAdaptive");
                } catch (JSONException e) {
                    // sin valor por defecto
                }
            }
            // Logs a warning only when neither the activated nor the default value is usable.
            if (defaultValue == null || !t8.i_2.e.matcher(defaultValue).matches() && !t8.i_2.f.matcher(defaultValue).matches()) {
                Log.w("FirebaseRemoteConfig",
                        String.format("No value of type '%s' exists for parameter key '%s'.", "Boolean", "isAdaptive"));
            }

        } else {
            MainActivity.remoteConfigFetchFailed = true;
        }
    }
}
