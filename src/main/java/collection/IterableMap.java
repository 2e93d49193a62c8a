package collection;

import state.StateProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The registry's state providers by key, in the order they were put.
 */
public class IterableMap extends LinkedHashMap<String, StateProvider> {

    /** The iterators running over this map, held weakly. */
    public final Map<MapIterator, Boolean> iterators = new WeakHashMap<>();
}
