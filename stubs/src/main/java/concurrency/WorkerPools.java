// Stand-in for the coroutine library's background dispatcher (not served): a pool of daemon threads.
package concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class WorkerPools {
    public static final Executor background = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "background");
        thread.setDaemon(true);
        return thread;
    });

    private WorkerPools() {}
}
