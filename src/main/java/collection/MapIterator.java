/*
 * Wraps the entry iterator of an IterableMap, so entries come in insertion order; remove is not
 * overridden, so the default Iterator.remove throws UnsupportedOperationException.
 */
package collection;

import state.StateProvider;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks an IterableMap's entries in the order they were put.
 */
public class MapIterator implements Iterator<Map.Entry<String, StateProvider>> {

    private final Iterator<Map.Entry<String, StateProvider>> entries;

    public MapIterator(IterableMap map) {
        this.entries = map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Map.Entry<String, StateProvider> next() {
        return entries.next();
    }
}
