/*
 * Tests IdentifierManager's saved-state flow: performAttach before the owner is created,
 * performSave into a Bundle and performRestore on a later manager. An Owner that is its own
 * Lifecycle lets each test deliver events by hand, so attach and restore can be tried in each
 * lifecycle state. The tests check that state carries over to a new owner and that misuse throws
 * with the expected messages.
 */
package app.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import registry.StateRegistry;
import state.StateOwner;

@RunWith(RobolectricTestRunner.class)
public class StateRegistryTest {

    /**
     * The Bundle key under which performSave nests the components' states, read back in the first
     * test.
     */
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    /** An owner that is its own lifecycle, moved by the test one event at a time. */
    private static final class Owner extends Lifecycle implements StateOwner {
        private State state = State.INITIALIZED;
        private final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        void handle(Event... events) {
            for (Event event : events) {
                // The state is set before observers run, so they see the event's target state.
                state = event.getTargetState();
                // Iterates over a copy because an observer may remove itself while handling an
                // event, as RestartObserver does on ON_CREATE; removing from the list being
                // iterated would throw ConcurrentModificationException.
                for (LifecycleObserver observer : new ArrayList<>(observers)) {
                    ((LifecycleEventObserver) observer).onStateChanged(this, event);
                }
            }
        }
    }

    private static Bundle count(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", value);
        return bundle;
    }

    private static StateRegistry registry(IdentifierManager manager) {
        return (StateRegistry) manager.registry;
    }

    @Test
    public void stateIsCarriedToTheNextOwner() {
        Owner first = new Owner();
        IdentifierManager manager = new IdentifierManager(first);
        // Attach comes before ON_CREATE; attaching once the owner is CREATED throws, as the second
        // test shows.
        manager.performAttach();
        first.handle(Lifecycle.Event.ON_CREATE);
        registry(manager).components.put("counter", () -> count(1));
        registry(manager).components.put("unclaimed", () -> count(2));
        Bundle saved = new Bundle();
        manager.performSave(saved);

        IdentifierManager next = new IdentifierManager(new Owner());
        next.performRestore(saved);
        // Only "counter" is claimed again; "unclaimed" has no provider on the next manager.
        registry(next).components.put("counter", () -> count(3));
        Bundle again = new Bundle();
        next.performSave(again);

        Bundle components = again.getBundle(KEY);
        assertEquals(3, components.getBundle("counter").getInt("count"));
        // counter holds 3 from the live provider, not the restored 1, while unclaimed keeps the
        // restored 2, so restored entries without a provider are saved again.
        assertEquals(2, components.getBundle("unclaimed").getInt("count"));
    }

    @Test
    public void misuseThrowsAndNullRestoresNothing() {
        Owner created = new Owner();
        created.handle(Lifecycle.Event.ON_CREATE);
        assertThrows("Restarter must be created only during owner's initialization stage",
                IllegalStateException.class, () -> new IdentifierManager(created).performAttach());

        IdentifierManager twice = new IdentifierManager(new Owner());
        twice.performAttach();
        assertEquals("SavedStateRegistry was already attached.",
                assertThrows(IllegalStateException.class, twice::performAttach).getMessage());

        Owner started = new Owner();
        IdentifierManager late = new IdentifierManager(started);
        late.performAttach();
        // Created and then started, so the owner is STARTED when restore is tried.
        started.handle(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START);
        assertEquals("performRestore cannot be called when owner is STARTED",
                assertThrows(IllegalStateException.class, () -> late.performRestore(new Bundle())).getMessage());

        IdentifierManager empty = new IdentifierManager(new Owner());
        empty.performRestore(null);
        assertEquals("SavedStateRegistry was already restored.",
                assertThrows(IllegalStateException.class, () -> empty.performRestore(null)).getMessage());
        Bundle out = new Bundle();
        empty.performSave(out);
        // A null restore leaves nothing to carry and no providers are registered, so the bundle
        // stays empty.
        assertTrue(out.isEmpty());
    }
}
