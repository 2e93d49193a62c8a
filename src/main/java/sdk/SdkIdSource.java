package sdk;

import app.identifier.IdSource;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the identifier from the platform class that the system image of Xiaomi-family phones
 * holds. It is on no class path elsewhere, so it is reached by reflection and the source is
 * supported only where it loads.
 */
public final class SdkIdSource implements IdSource {

    private static final String PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";

    private Object provider;
    private Method getOaid;

    /** The source type and flag are the caller's; reading the platform class needs neither. */
    public SdkIdSource(int type, boolean flag) {
    }

    @Override
    public boolean isSupported(Context context) {
        if (provider != null) {
            return true;
        }
        try {
            Class<?> providerClass = Class.forName(PROVIDER_CLASS);
            getOaid = providerClass.getMethod("getOAID", Context.class);
            provider = providerClass.getDeclaredConstructor().newInstance();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean connect(Context context) {
        // The platform class needs no binding; it only has to be there.
        return provider != null;
    }

    @Override
    public String getId(Context context) {
        try {
            return (String) getOaid.invoke(provider, context);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
