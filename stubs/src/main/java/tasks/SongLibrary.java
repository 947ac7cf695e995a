// Stand-in for the coroutine launcher that the NTP time library's sync runs in (not served): runs a job on a scope.
package tasks;

import java.util.concurrent.Executor;

import concurrency.EmptyCallback;

public final class SongLibrary {
    private SongLibrary() {}

    /** Runs job on scope; start 0 is the default start (at once) and defaults 2 the default mask, the only ones used. */
    public static void launch(Executor scope, EmptyCallback context, int start, Runnable job, int defaults) {
        scope.execute(job);
    }
}
