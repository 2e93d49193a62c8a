package state;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The owner's restarter: waits for the owner's first move to CREATED, then stops observing, as
 * nothing hands it more to restart.
 */
public final class RestartObserver implements LifecycleEventObserver {

    private final StateOwner owner;

    /** The type is the caller's tag; this observer does not need it. */
    public RestartObserver(int type, StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            owner.getLifecycle().removeObserver(this);
        }
    }
}
