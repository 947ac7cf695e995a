/*
 * Declares an SDK-kept instance ID contract: read a possibly null ID, fetch a token asynchronously
 * as a Task, and delete the ID.
 */
package app.instanceid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface InstanceIdApi {
    @KeepForSdk
    @Nullable
    String getId();

    @KeepForSdk
    @NonNull
    Task<String> getToken();

    @KeepForSdk
    void deleteInstanceId();
}
