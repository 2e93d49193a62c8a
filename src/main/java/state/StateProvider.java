package state;

import android.os.Bundle;

/**
 * Gives the state that is saved under its key in the registry; the library's caller implements it.
 */
public interface StateProvider {

    Bundle saveState();
}
