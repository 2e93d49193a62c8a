package config;

/**
 * Switches that the library's caller may set.
 */
public final class SdkConfig {

    /** Whether initIdentifier reads and stores the device identifier. */
    public static boolean deviceIdEnabled = true;

    private SdkConfig() {
    }
}
