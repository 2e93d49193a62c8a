package state;

import androidx.lifecycle.u_2;

/**
 * A component with a lifecycle whose state is saved and restored; the library's caller
 * implements it.
 */
public interface StateOwner {

    /** The owner's lifecycle. */
    u_2 g();
}
