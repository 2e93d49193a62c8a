package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * An owner's lifecycle: its current state and the observers told of each move.
 */
public class u_2 {

    /** Told of each move of the lifecycle. */
    public interface Observer {

        void onStateChanged(m_2 previous, m_2 state);
    }

    /** The current state. */
    public m_2 c = m_2.INITIALIZED;

    private final List<Observer> observers = new ArrayList<>();

    public void a(Observer observer) {
        observers.add(observer);
    }

    public void remove(Observer observer) {
        observers.remove(observer);
    }

    /** Moves to the state and tells each observer; an observer may remove itself meanwhile. */
    public void moveTo(m_2 state) {
        m_2 previous = c;
        c = state;
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onStateChanged(previous, state);
        }
    }
}
