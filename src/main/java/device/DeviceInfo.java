package device;

import android.content.Context;

/**
 * Facts about the phone and the app, shared through one instance.
 */
public final class DeviceInfo {

    /** The phone's manufacturer, upper-cased; null until IdentifierManager.getInstance fills it. */
    public static String manufacturer;

    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
