package observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import registry.StateRegistry;

/**
 * Allows the registry to save while its owner is started.
 */
public final class RegistryObserver implements LifecycleEventObserver {

    private final StateRegistry registry;

    /** The type is the caller's tag; this observer does not need it. */
    public RegistryObserver(int type, StateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            registry.savingAllowed = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.savingAllowed = false;
        }
    }
}
