package state;

import androidx.lifecycle.LifecycleOwner;

/**
 * A component with a lifecycle whose state is saved and restored; the library's caller
 * implements it.
 */
public interface StateOwner extends LifecycleOwner {
}
