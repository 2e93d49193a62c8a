package app.identifier;

/**
 * Holds the id source type that IdentifierManager.getInstance picks from the manufacturer.
 */
public final class IdSourceType {

    /** -1 until a known manufacturer sets it, so an unknown one leaves the source null. */
    public static int current = -1;
}
