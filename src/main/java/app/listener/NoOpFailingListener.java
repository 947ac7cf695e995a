/*
 * Offers one shared, stateless Listener instance, INSTANCE, whose onEvent handler never returns
 * normally for any event it receives.
 */
package app.listener;

import app.events.Event;
import app.events.Listener;

public final class NoOpFailingListener implements Listener {
    public static final NoOpFailingListener INSTANCE = new NoOpFailingListener();

    // Always fails with a NullPointerException.
    @Override
    public final void onEvent(Event event) {
        throw null;
    }
}
