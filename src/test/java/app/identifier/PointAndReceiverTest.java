/*
 * Checks that includePoint widens the four bounds values held in registry with each point,
 * transformed by the 4x4 matrix in owner unless attached is set, and that unregisterReceiver
 * removes the receiver in owner from the context in registry only once.
 */
package app.identifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import receiver.EventReceiver;

@RunWith(RobolectricTestRunner.class)
public class PointAndReceiverTest {

    private static double[] includePoints(boolean attached, double[] points) {
        double[] matrix = new double[16];
        // Identity plus 0.5 at index 3, which the expected values read as w = 0.5·x + 1: for (2,
        // 3) w is 2, giving (1, 1.5).
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1;
        matrix[3] = 0.5;
        IdentifierManager manager = new IdentifierManager();
        manager.owner = matrix;
        manager.registry = new double[4];
        manager.attached = attached;
        for (int i = 0; i < points.length; i += 2) {
            manager.includePoint(points[i], points[i + 1]);
        }
        return (double[]) manager.registry;
    }

    @Test
    public void boundsWidenToHoldEachTransformedPoint() {
        // (2, 3) -> (1, 1.5) and (-1, -2) -> (-2, -4) with the perspective divide.
        assertArrayEquals(new double[] {-2, 1, -4, 1.5}, includePoints(false, new double[] {2, 3, -1, -2}), 1e-9);
        // With attached set the points are taken as given; both arrays read as min x, max x, min
        // y, max y.
        assertArrayEquals(new double[] {-1, 2, -2, 3}, includePoints(true, new double[] {2, 3, -1, -2}), 1e-9);
    }

    @Test
    public void receiverIsUnregisteredOnce() {
        Application app = RuntimeEnvironment.getApplication();
        EventReceiver receiver = new EventReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        app.registerReceiver(receiver, new IntentFilter("app.identifier.EVENT"), Context.RECEIVER_NOT_EXPORTED);
        IdentifierManager manager = new IdentifierManager();
        manager.owner = receiver;
        manager.registry = app;
        manager.attached = true;

        manager.unregisterReceiver();
        // Passing the next call shows the manager does not unregister a second time.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        // Robolectric throws on unregistering a receiver twice, as Android does.
        manager.unregisterReceiver();
    }
}
