/*
 * Fetches a device identifier from another app's bound service, tagging each request with this
 * app's package name and signing-certificate hash. isSupported checks that the target package is
 * installed. connect binds to the service and waits on a shared latch for the binder. getId then
 * calls through the resulting proxy and unbinds once a non-empty id arrives. The id, the support
 * answer and the latch are static, so every instance shares them and the first answer serves them
 * all. Calls must come in the order isSupported, connect, getId, and connect must run off the main
 * thread.
 */
package app.identifier;

import device.DeviceInfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BindingIdProvider implements IdSource {

    public final String packageName;
    public final String serviceName;
    public final String action;
    public final String interfaceDescriptor;

    public IdServiceConnection serviceConnection;

    /**
     * Static, so one id is cached for the whole process; a null or empty value makes getId ask the
     * service again.
     */
    public static String cachedId;
    public static boolean cachedSupported;
    /**
     * When true, isSupported returns cachedSupported without querying the package manager.
     */
    public static boolean supportChecked;
    public static final CountDownLatch connectLatch;

    static {
        connectLatch = new CountDownLatch(1);
    }

    /**
     * Filled lazily from DeviceInfo by whichever of getSignatureHash or getId runs first.
     */
    public String resolvedPackage;
    public String signatureHash;

    public BindingIdProvider(String packageName, String serviceName, String action, String interfaceDescriptor) {
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.action = action;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    /**
     * Returns the cached hash once computed; on any failure or missing signature it stays null,
     * and the next call tries again.
     */
    public final String getSignatureHash(Context context) {
        if (TextUtils.isEmpty(signatureHash)) {
            try {
                if (TextUtils.isEmpty(resolvedPackage)) {
                    resolvedPackage = DeviceInfo.getInstance().getPackageName(context);
                }

                // Without GET_SIGNATURES, signatures is null.
                Signature[] sigs = context.getPackageManager().getPackageInfo(resolvedPackage, PackageManager.GET_SIGNATURES).signatures;
                if (sigs != null && sigs.length > 0) {
                    // SHA1 of the first signing certificate as lowercase hex
                    byte[] digest = MessageDigest.getInstance("SHA1").digest(sigs[0].toByteArray());
                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        // OR-ing with 256 forces a three-digit hex string whose first digit is
                        // dropped, which keeps a leading zero: byte 0x0A gives 266, "10a", then
                        // "0a"; byte -1 gives 511, "1ff", then "ff". A 20-byte SHA1 digest becomes
                        // 40 hex characters.
                        sb.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                    }
                    signatureHash = sb.toString();
                }
            } catch (Throwable ignored) {
            }
        }
        return signatureHash;
    }

    @Override
    public boolean isSupported(Context context) {
        if (supportChecked) {
            return cachedSupported;
        }
        // A null context or empty package caches false; a failed lookup, such as a package that is
        // not installed, returns false without caching, so a later call checks again.
        if (context != null && !TextUtils.isEmpty(this.packageName)) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(this.packageName, 0);
                // On P and later the answer is returned directly and never cached, so each call
                // repeats the lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return pi != null && pi.getLongVersionCode() >= 1L;
                }
                // Before P, a version code of 1 or more counts as supported.
                cachedSupported = pi != null && pi.versionCode >= 1;
            } catch (Throwable ignored) {
                return false;
            }
        } else {
            cachedSupported = false;
        }
        supportChecked = true;
        return cachedSupported;
    }

    @Override
    public boolean connect(Context context) {
        if (context == null || TextUtils.isEmpty(this.packageName)) {
            return false;
        }
        // The connection is created once per instance and reused; it always points at the static
        // latch.
        if (this.serviceConnection == null) {
            IdServiceConnection connection = new IdServiceConnection();
            connection.descriptor = this.interfaceDescriptor;
            connection.latch = connectLatch;
            this.serviceConnection = connection;
        }

        Intent intent = new Intent();
        // Without a service name the intent targets the package alone and relies on the action to
        // pick the service.
        if (TextUtils.isEmpty(this.serviceName)) {
            intent.setPackage(this.packageName);
        } else {
            intent.setComponent(new ComponentName(this.packageName, this.serviceName));
        }
        if (!TextUtils.isEmpty(this.action)) {
            intent.setAction(this.action);
        }

        // A proxy left by an earlier successful connect means the binding is live, so no new bind
        // is made.
        if (this.serviceConnection.service != null) {
            return true;
        }
        try {
            boolean bound = context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            if (bound) {
                // Waits up to 5 seconds for onServiceConnected to count down, so this must not run
                // on the main thread where that callback is delivered. The latch is static and
                // single-use: after the first connection, later waits return at once.
                this.serviceConnection.latch.await(5, TimeUnit.SECONDS);
            }

            IBinder binder = this.serviceConnection.binder;
            String descriptor = this.serviceConnection.descriptor;
            IdServiceProxy proxy = null;
            // If the latch timed out, binder is still null and service stays null, yet connect may
            // still return true; getId then skips the remote call.
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface(descriptor);
                // queryLocalInterface yields an object only when the service lives in this
                // process; otherwise a new proxy wraps the remote binder.
                if (localInterface instanceof IdServiceProxy) {
                    proxy = (IdServiceProxy) localInterface;
                } else {
                    proxy = new IdServiceProxy();
                    proxy.binder = binder;
                    proxy.descriptor = descriptor;
                }
            }
            this.serviceConnection.service = proxy;
            return bound;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public final String getId(Context context) {
        // Skips the remote call once any instance has cached an id.
        if (TextUtils.isEmpty(cachedId) && this.serviceConnection != null && this.serviceConnection.service != null) {
            try {
                if (TextUtils.isEmpty(this.resolvedPackage)) {
                    this.resolvedPackage = DeviceInfo.getInstance().getPackageName(context);
                }
                cachedId = this.serviceConnection.service.queryId(this.resolvedPackage, getSignatureHash(context));
                if (!TextUtils.isEmpty(cachedId)) {
                    // Unbinds only after a usable id arrives; an empty reply keeps the binding so
                    // a later call can retry.
                    context.unbindService(this.serviceConnection);
                }
            } catch (Throwable ignored) {
            }
        }
        return cachedId;
    }
}
