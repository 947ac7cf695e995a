// Stand-in for the NTP time library's sync job (the library isn't served): syncs, then again each sync interval.
package services;

public final class SyncJob implements Runnable {
    private final AppServices services;
    private final Runnable completion;

    /** completion, when given, runs after each sync pass. */
    public SyncJob(AppServices services, Runnable completion) {
        this.services = services;
        this.completion = completion;
    }

    @Override
    public void run() {
        try {
            // A failed pass ends the job; the listener decides whether to start another.
            while (services.sync()) {
                if (completion != null) completion.run();
                Thread.sleep(services.params.syncIntervalMillis);
            }
            if (completion != null) completion.run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            services.listener.onError(e);
        }
    }
}
