/*
 * Reads the device identifier as an app would, with Robolectric as the phone. installVendorApps
 * registers packages, bound services and content providers with the shadow package manager and
 * context. readIdentifier runs initIdentifier and returns what the default preferences hold under
 * "cl_jm_a1". The app.identifier tests reuse both helpers.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import app.identifier.IdentifierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import util.AppUtils;
import vendor.VendorIdProvider;
import vendor.VendorIdService;

/**
 * The example: an app reads the device identifier on a phone whose manufacturer is given as
 * -Dmanufacturer=NAME; Robolectric is the phone, with the stand-in vendor apps of stubs/ installed.
 * Run it with: mvn -q test -Dtest=IdentifierExample -Dmanufacturer=OPPO
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifierExample {

    @Test
    public void printIdentifier() throws InterruptedException {
        // The manufacturer comes from the manufacturer system property, with a default, and must
        // be set before the first getInstance.
        ShadowBuild.setManufacturer(System.getProperty("manufacturer", "OPPO"));
        Application app = RuntimeEnvironment.getApplication();
        installVendorApps(app);
        System.out.println("cl_jm_a1 = " + readIdentifier(app));
    }

    /** Installs the vendor apps' stand-ins: three bound services and two content providers. */
    public static void installVendorApps(Application app) {
        installService(app, new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService")),
                "com.heytap.openid.IOpenID");
        installService(app, new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        installService(app, new Intent().setComponent(new ComponentName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService")),
                "com.samsung.android.deviceidservice.IDeviceIdService");
        installProvider(app, "com.vivo.vms.IdProvider");
        installProvider(app, "com.meizu.flyme.openidsdk");
    }

    /** Runs initIdentifier on a worker thread while the main looper runs, and gives the stored id. */
    public static String readIdentifier(Application app) throws InterruptedException {
        // The worker calls initIdentifier, which may block waiting for a service connection, while
        // this thread runs the main looper.
        Thread worker = new Thread(() -> IdentifierManager.getInstance().initIdentifier(app));
        worker.start();
        while (worker.isAlive()) {
            // Robolectric runs queued main-looper tasks, such as a bind's onServiceConnected
            // callback, only when the looper is idled, so without this loop a bound-service wait
            // would never end.
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        return AppUtils.getString(app, "cl_jm_a1", null);
    }

    private static void installService(Application app, Intent intent, String descriptor) {
        // A service intent names either a package or a component; the package is taken from
        // whichever is set.
        String packageName = intent.getPackage() != null ? intent.getPackage() : intent.getComponent().getPackageName();
        install(app, packageName, null);
        ComponentName name = intent.getComponent() != null ? intent.getComponent()
                : new ComponentName(packageName, VendorIdService.class.getName());
        // A bindService with an equal intent then connects to this binder under the given
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, new VendorIdService(descriptor));
    }

    private static void installProvider(Application app, String authority) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = VendorIdProvider.class.getName();
        install(app, authority, provider);
        // Creating the provider with this info registers it with the content resolver under its
        // authority, so queries to that authority reach it.
        Robolectric.buildContentProvider(VendorIdProvider.class).create(provider);
    }

    private static void install(Application app, String packageName, ProviderInfo provider) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(1);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (provider != null) {
            // The provider shares the package's ApplicationInfo and is listed among its providers,
            // so the installed package carries it.
            provider.applicationInfo = info.applicationInfo;
            info.providers = new ProviderInfo[] {provider};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
