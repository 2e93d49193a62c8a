/*
 * Checks that a manufacturer served by a bound service gets the installed service's id stored,
 * with the main looper idled so the connection arrives.
 */
package app.identifier;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import example.IdentifierExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import vendor.DeviceId;

/** In a JVM of its own (surefire's reuseForks=false), since BindingIdProvider's latch is single-use. */
@RunWith(RobolectricTestRunner.class)
public class BindingIdSourceTest {

    @Test
    public void boundServiceGivesTheDeviceId() throws InterruptedException {
        // Set before the first getInstance of this JVM, since the manager keeps its choice for the
        // process.
        ShadowBuild.setManufacturer("OPPO");
        Application app = RuntimeEnvironment.getApplication();
        IdentifierExample.installVendorApps(app);
        assertEquals(DeviceId.get(), IdentifierExample.readIdentifier(app));
    }
}
