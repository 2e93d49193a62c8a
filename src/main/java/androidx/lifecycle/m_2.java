package androidx.lifecycle;

/**
 * The lifecycle states, in order.
 */
public enum m_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
