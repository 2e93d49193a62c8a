/*
 * Drives IdentifierManager under Robolectric across manufacturers, clearing its process-wide state
 * each time so getInstance picks a source again. Reads go through
 * IdentifierExample.readIdentifier, which returns what the default preferences hold under
 * "cl_jm_a1". The tests cover the id from a content provider and from the platform class, the "-1"
 * stored on failure or on a service that never connects, per-instance ProviderIdSource answers,
 * and when the store is left alone.
 */
package app.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import config.SdkConfig;
import device.DeviceInfo;
import example.IdentifierExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import util.AppUtils;
import vendor.DeviceId;

@RunWith(RobolectricTestRunner.class)
public class IdentifierManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static, so a test that turns it off would otherwise leave it off for the
        // next test.
        SdkConfig.deviceIdEnabled = true;
    }

    /** The manager as on a new phone of this manufacturer; the library keeps it for the process. */
    private static IdentifierManager manager(String manufacturer) {
        // The manufacturer must be set before getInstance; clearing the instance,
        // DeviceInfo.manufacturer and IdSourceType.current makes getInstance read it anew instead
        // of reusing the previous test's choice.
        ShadowBuild.setManufacturer(manufacturer);
        IdentifierManager.instance = null;
        DeviceInfo.manufacturer = null;
        IdSourceType.current = -1;
        return IdentifierManager.getInstance();
    }

    /** Runs initIdentifier as on a phone of this manufacturer and gives the stored value. */
    private String read(String manufacturer) throws InterruptedException {
        manager(manufacturer);
        return IdentifierExample.readIdentifier(app);
    }

    @Test
    public void contentProviderGivesTheDeviceId() throws InterruptedException {
        IdentifierExample.installVendorApps(app);
        assertEquals(DeviceId.get(), read("vivo"));
    }

    @Test
    public void platformClassGivesTheDeviceId() throws InterruptedException {
        assertEquals(DeviceId.get(), read("Redmi"));
    }

    @Test
    public void failuresStoreMinusOne() throws InterruptedException {
        // Neither read has its vendor app installed yet, so the service and the provider both
        // fail.
        assertEquals("vendor service not installed", "-1", read("OPPO"));
        assertEquals("vendor provider not installed", "-1", read("MEIZU"));

        IdentifierExample.installVendorApps(app);
        // The vendor apps are installed by now, so this read fails only because the manufacturer
        // is unknown.
        assertEquals("unknown manufacturer", "-1", read("NOKIA"));
        ((ProviderIdSource) manager("VIVO").owner).cachedValue = "00000000-0000-0000-0000-000000000000";
        assertEquals("all-zero id", "-1", IdentifierExample.readIdentifier(app));
    }

    @Test
    public void serviceThatNeverConnectsStoresMinusOne() throws InterruptedException {
        // No other test here connects, so BindingIdProvider's single-use latch is still closed; the
        // main looper is never run, so onServiceConnected never comes.
        IdentifierExample.installVendorApps(app);
        IdentifierManager manager = manager("OPPO");
        // A daemon thread, so a worker stuck waiting cannot keep the JVM alive; join gives it 30
        // seconds to give up by itself.
        Thread worker = new Thread(() -> manager.initIdentifier(app));
        worker.setDaemon(true);
        worker.start();
        worker.join(30_000);
        assertFalse("initIdentifier still waiting", worker.isAlive());
        assertEquals("-1", AppUtils.getString(app, "cl_jm_a1", null));
    }

    @Test
    public void providerSourcesKeepTheirOwnAnswersAndCloseTheCursor() {
        IdentifierExample.installVendorApps(app);
        // The first authority is one that installVendorApps registers; the second has no provider.
        ProviderIdSource vivo = new ProviderIdSource("com.vivo.vms.IdProvider", "IdentifierId/OAID");
        ProviderIdSource other = new ProviderIdSource("other.provider", "");
        assertTrue(vivo.isSupported(app));
        assertFalse(other.isSupported(app));
        // Asked again after the failing instance, this one still answers true, so the answer is
        // kept per instance and not shared.
        assertTrue("first answer kept", vivo.isSupported(app));

        assertEquals(DeviceId.get(), vivo.getId(app));
        // Queries for an authority with no provider get this cursor.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of("value"));
        cursor.setResults(new Object[][] {{"other-id"}});
        // Robolectric's ShadowContentResolver hands this cursor to queries that reach no
        // registered provider, so getId on the unsupported source still gets a row.
        shadowOf(app.getContentResolver()).setCursor(cursor);
        assertEquals("other-id", other.getId(app));
        assertTrue("cursor closed", cursor.isClosed());
    }

    @Test
    public void storeIsLeftAloneWhenDisabledOrHoldingAnId() throws InterruptedException {
        IdentifierExample.installVendorApps(app);
        SdkConfig.deviceIdEnabled = false;
        assertNull(read("VIVO"));

        SdkConfig.deviceIdEnabled = true;
        AppUtils.putString(app, "cl_jm_a1", "stored-id");
        assertEquals("stored-id", read("VIVO"));
    }
}
