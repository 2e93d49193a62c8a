package observer;

import androidx.lifecycle.m_2;
import androidx.lifecycle.u_2;

import registry.StateRegistry;

/**
 * Allows the registry to save while its owner is started.
 */
public final class RegistryObserver implements u_2.Observer {

    private final StateRegistry registry;

    /** The type is the caller's tag; this observer does not need it. */
    public RegistryObserver(int type, StateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onStateChanged(m_2 previous, m_2 state) {
        if (state.compareTo(m_2.STARTED) >= 0) {
            registry.savingAllowed = true;
        } else if (previous.compareTo(m_2.STARTED) >= 0) {
            registry.savingAllowed = false;
        }
    }
}
