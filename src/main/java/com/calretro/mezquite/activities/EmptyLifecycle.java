/*
 * Subclasses the androidx Lifecycle with no-op registration: added observers are never called, and
 * getCurrentState returns null, so code reading its state must cope with null.
 */
package com.calretro.mezquite.activities;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

// Lifecycle stub that keeps no observers and reports no state.
public final class EmptyLifecycle extends Lifecycle {

    public EmptyLifecycle() {

    }

    @Override
    public void addObserver(@NonNull LifecycleObserver observer) {

    }

    @Override
    @NonNull
    public State getCurrentState() {
        return null;
    }

    @Override
    public void removeObserver(@NonNull LifecycleObserver observer) {

    }
}
