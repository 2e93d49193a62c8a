/*
 * Stand-in for the identifier that the phone itself keeps: one random id, made the first time it
 * is asked for, so every vendor stand-in on this device (this JVM) answers the same.
 */
package vendor;

import java.util.UUID;

public final class DeviceId {

    private static String id;

    private DeviceId() {
    }

    public static synchronized String get() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }
}
