package registry;

import android.os.Bundle;

import collection.IterableMap;

/**
 * The saved-state registry that IdentifierManager attaches, restores and saves.
 */
public final class StateRegistry {

    /** The state providers by key. */
    public IterableMap components;
    public boolean savingAllowed;
    public boolean attached;
    public boolean restored;
    /** The restored state, or null when nothing was restored. */
    public Bundle restoredState;
}
