package app.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.media.session.b_2;

import config.SdkConfig;
import device.DeviceInfo;
import example.IdentifierExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import util.AppUtils;
import vendor.DeviceId;

@RunWith(RobolectricTestRunner.class)
public class IdentifierManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The library keeps these for the life of the process; each test is a new phone.
        ProviderIdSource.cachedValue = null;
        SdkConfig.deviceIdEnabled = true;
    }

    /** Runs initIdentifier as on a phone of this manufacturer and gives the stored value. */
    private String read(String manufacturer) throws InterruptedException {
        ShadowBuild.setManufacturer(manufacturer);
        IdentifierManager.instance = null;
        DeviceInfo.manufacturer = null;
        b_2.a_4 = -1;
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
        assertEquals("vendor service not installed", "-1", read("OPPO"));
        assertEquals("vendor provider not installed", "-1", read("MEIZU"));

        IdentifierExample.installVendorApps(app);
        assertEquals("unknown manufacturer", "-1", read("NOKIA"));
        ProviderIdSource.cachedValue = "00000000-0000-0000-0000-000000000000";
        assertEquals("all-zero id", "-1", read("VIVO"));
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
