package android.support.v4.media.session;

/**
 * Holds the id source type that IdentifierManager.getInstance picks from the manufacturer.
 */
public final class b_2 {

    /** -1 until a known manufacturer sets it, so an unknown one leaves the source null. */
    public static int a_4 = -1;
}
