package state;

import androidx.lifecycle.m_2;
import androidx.lifecycle.u_2;

/**
 * The owner's restarter: waits for the owner's first move to CREATED, then stops observing, as
 * nothing hands it more to restart.
 */
public final class RestartObserver implements u_2.Observer {

    private final StateOwner owner;

    /** The type is the caller's tag; this observer does not need it. */
    public RestartObserver(int type, StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(m_2 previous, m_2 state) {
        if (state == m_2.CREATED) {
            owner.g().remove(this);
        }
    }
}
