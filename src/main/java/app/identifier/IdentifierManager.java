/*
 * Holds two untyped fields, owner and registry, whose meaning depends on the caller. getInstance
 * stores a manufacturer-specific IdSource in owner, and initIdentifier puts the application
 * context in registry. The StateOwner constructor puts a StateRegistry in registry, while other
 * methods cast the fields to a matrix and bounds or to a receiver and context. Each method casts
 * the fields to the type it needs, so they must already hold matching values, and attached
 * likewise means a bound source, an attached registry, an affine matrix or a registered receiver.
 * initIdentifier stores a device token in preferences under "cl_jm_a1", with "-1" as the
 * not-yet-found marker.
 */
package app.identifier;

import collection.IterableMap;
import collection.MapIterator;
import config.SdkConfig;
import device.DeviceInfo;
import observer.RegistryObserver;
import receiver.EventReceiver;
import registry.StateRegistry;
import sdk.SdkIdSource;
import state.RestartObserver;
import state.StateOwner;
import state.StateProvider;
import util.AppUtils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.Map;

public final class IdentifierManager {

    public static IdentifierManager instance;

    public boolean attached;
    public Object owner;
    public Object registry;

    /**
     * Sets up a registry with an empty component map and saving enabled, ready for performAttach,
     * performRestore and performSave.
     */
    public IdentifierManager(StateOwner owner) {
        this.owner = owner;
        StateRegistry stateRegistry = new StateRegistry();
        stateRegistry.components = new IterableMap();
        stateRegistry.savingAllowed = true;
        this.registry = stateRegistry;
    }

    public IdentifierManager() {
    }

    /**
     * Runs only while the stored token is "-1", which is also the default when nothing is stored.
     * A failed lookup writes "-1" again and stays eligible for retry, while a stored token stops
     * further lookups.
     */
    public void initIdentifier(Context mContext) {
        try {
            String storedToken = AppUtils.getString(mContext, "cl_jm_a1", "-1");
            if (SdkConfig.deviceIdEnabled) {
                if ("-1".equals(storedToken)) {
                    IdSource source = (IdSource) this.owner;
                    String token = null;

                    if ((source != null) && (mContext != null)) {
                        // registry is reused to hold the application context handed to the source;
                        // without a source or context it keeps its previous value.
                        this.registry = mContext.getApplicationContext();
                    }
                    boolean isSup = false;
                    try {
                        if (this.registry != null && source != null) {
                            isSup = source.isSupported((Context) this.registry);
                        }
                    } catch (Throwable ignored) {
                    }
                    // isSup can be true only when source was non-null, so connect is never called
                    // on a null source.
                    if (isSup) {
                        this.attached = source.connect((Context) this.registry);
                    }
                    if (this.attached) {
                        try {
                            if ((this.registry != null) && (source != null) && (this.attached)) {
                                token = source.getId((Context) this.registry);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    AppUtils.logInfo("LogInfoShanYanTask", "init token dv", token);
                    // An empty token or the all-zero one is stored as "-1". Example: with no
                    // source for this device, owner is null, isSup stays false, token stays null,
                    // and "-1" is written.
                    if ((AppUtils.isEmpty(token)) || ("00000000-0000-0000-0000-000000000000".equals(token))) {
                        token = "-1";
                        AppUtils.putString(mContext, "cl_jm_a1", token);
                    } else {
                        AppUtils.putString(mContext, "cl_jm_a1", token);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the manager once. It reads the upper-cased manufacturer, maps it to a source type,
     * and creates the matching IdSource in owner. A manufacturer matching none of the names leaves
     * IdSourceType.current at its previous value, and a value outside 0 to 10 leaves owner null.
     */
    public static IdentifierManager getInstance() {
        if (instance == null) {
            IdentifierManager manager = new IdentifierManager();
            manager.attached = false;
            DeviceInfo.getInstance();
            if (DeviceInfo.manufacturer == null) {
                DeviceInfo.manufacturer = Build.MANUFACTURER.toUpperCase();
            }
            // Each name below is compared exactly against this upper-cased string, and the names
            // are distinct, so at most one assignment runs.
            String manufacturer = DeviceInfo.manufacturer;
            // maps the manufacturer to the id source type used below
            if (manufacturer.equals("SAMSUNG")) {
                IdSourceType.current = 10;
            }
            if (manufacturer.equals("XIAOMI")) {
                IdSourceType.current = 5;
            }
            if (manufacturer.equals("BLACKSHARK")) {
                IdSourceType.current = 4;
            }
            if (manufacturer.equals("IQOO")) {
                IdSourceType.current = 1;
            }
            if (manufacturer.equals("OPPO")) {
                IdSourceType.current = 0;
            }
            if (manufacturer.equals("VIVO")) {
                IdSourceType.current = 2;
            }
            if (manufacturer.equals("HONOR")) {
                IdSourceType.current = 6;
            }
            if (manufacturer.equals("MEIZU")) {
                IdSourceType.current = 9;
            }
            if (manufacturer.equals("REDMI")) {
                IdSourceType.current = 3;
            }
            if (manufacturer.equals("HUA_WEI")) {
                IdSourceType.current = 7;
            }
            if (manufacturer.equals("HUAWEI")) {
                IdSourceType.current = 8;
            }
            Object provider = null;
            // Several types share one source: 1 and 2 use the same content provider, 3 to 5 the
            // same SdkIdSource, and 6 to 8 the same bound service.
            switch (IdSourceType.current) {
                case 0: //OPPO 基于Binding机制的Id获取方案
                    provider = new BindingIdProvider(
                            "com.heytap.openid",
                            "com.heytap.openid.IdentifyService",
                            "action.com.heytap.openid.OPEN_ID_SERVICE",
                            "com.heytap.openid.IOpenID");
                    break;
                case 1: //(iQOO)
                case 2: //vivo 基于Content Provider机制的Id获取方案
                    provider = new ProviderIdSource("com.vivo.vms.IdProvider", "IdentifierId/OAID");
                    break;
                case 3: // (Redmi)
                case 4: // (黑鲨)
                case 5: // (Xiaomi)
                    provider = new SdkIdSource(7, false);
                    break;

                case 6: // (honor)
                case 7: // (Hua_Wei)
                case 8: // (huawei) 基于OpenDevice机制的Id获取方案
                    provider = new BindingIdProvider(
                            "com.huawei.hwid",
                            null,
                            "com.uodis.opendevice.OPENIDS_SERVICE",
                            "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    break;
                case 9: //(meizu) 基于ContentProvider机制的Id获取方案
                    provider = new ProviderIdSource("com.meizu.flyme.openidsdk", "");
                    break;
                case 10:// samsung
                    provider = new BindingIdProvider(
                            "com.samsung.android.deviceidservice",
                            "com.samsung.android.deviceidservice.DeviceIdService",
                            null,
                            "com.samsung.android.deviceidservice.IDeviceIdService");
                    break;
                default:
                    provider = null;
                    break;

            }
            manager.owner = provider;
            instance = manager;
        }  return instance;
    }

    /**
     * Transforms the point by the 4x4 matrix and widens the bounds
     * [minX, maxX, minY, maxY] so that they include it.
     */
    public void includePoint(double x, double y) {
        // owner must hold at least 16 doubles read column-major, with z taken as zero: indices 0,
        // 4, 12 give x; 1, 5, 13 give y; 3, 7, 15 give w.
        double[] matrix = (double[]) this.owner;
        double w = 1.0;
        // When attached is false the point is divided by the projected w; when true, w stays 1 and
        // the matrix acts as affine. Example with the identity matrix: w = 1 / (0 + 0 + 1) = 1, so
        // point (2, 3) stays (2, 3).
        if (!attached) {
            w = 1.0 / (matrix[7] * y + matrix[3] * x + matrix[15]);
        }
        double px = (matrix[4] * y + matrix[0] * x + matrix[12]) * w;
        double py = (matrix[5] * y + matrix[1] * x + matrix[13]) * w;
        double[] bounds = (double[]) this.registry;
        // The else-if means one point moves at most one X bound; likewise, a point that lowers
        // minY returns before maxY is checked.
        if (px < bounds[0]) {
            bounds[0] = px;
        } else if (px > bounds[1]) {
            bounds[1] = px;
        }
        if (py < bounds[2]) {
            bounds[2] = py;
            return;
        }
        if (py > bounds[3]) {
            bounds[3] = py;
        }
    }

    /**
     * Must be called while the owner's lifecycle is still INITIALIZED and only once per registry;
     * either violation throws.
     */
    public void performAttach() {
        StateOwner owner = (StateOwner) this.owner;
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException(
                    "Restarter must be created only during owner's initialization stage");
        }

        lifecycle.addObserver(new RestartObserver(0, owner));

        StateRegistry mStatesRegistry = (StateRegistry) this.registry;

        if (mStatesRegistry.attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }

        // Marks both the registry and this manager as attached, so a later performRestore skips
        // its own attach call.
        lifecycle.addObserver(new RegistryObserver(2, mStatesRegistry));
        mStatesRegistry.attached = true;
        attached = true;
    }

    /**
     * Attaches first if needed, then requires the owner to be below STARTED and the registry not
     * yet restored; a null bundle restores null state.
     */
    public void performRestore(Bundle bundle) {
        if (!attached) {
            performAttach();
        }

        Lifecycle lifecycle = ((StateOwner) this.owner).getLifecycle();
        if (lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            throw new IllegalStateException(
                    "performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }

        StateRegistry mStatesRegistry = (StateRegistry) this.registry;
        if (!mStatesRegistry.attached) {
            throw new IllegalStateException(
                    "You must call performAttach() before calling performRestore(Bundle).");
        }
        if (mStatesRegistry.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // Only the nested bundle under this key is kept, and performSave merges it back in.
        mStatesRegistry.restoredState = (bundle != null) ? bundle.getBundle("androidx.lifecycle"
                + ".BundlableSavedStateRegistry.key") : null;
        mStatesRegistry.restored = true;
    }

    /**
     * Starts from any restored state, then lets each registered provider overwrite its own key, so
     * entries for providers not registered in this run survive. Example: restored keys a and b
     * plus a provider for b yields a from the restore and b freshly saved.
     */
    public void performSave(Bundle outBundle) {
        StateRegistry mStatesRegistry = (StateRegistry) this.registry;

        Bundle components = new Bundle();
        Bundle restoredState = mStatesRegistry.restoredState;
        if (restoredState != null) {
            components.putAll(restoredState);
        }

        IterableMap mComponents = mStatesRegistry.components;
        MapIterator mIterator = new MapIterator(mComponents);
        // The iterator is recorded in the map's iterators table before iteration starts.
        mComponents.iterators.put(mIterator, Boolean.FALSE);
        while (mIterator.hasNext()) {
            Map.Entry<String, StateProvider> entry = mIterator.next();
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }

        // Nothing is written when there are no restored entries and no providers.
        if (!components.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
        }
    }

    /**
     * Unregisters only while attached is true and then clears it, so a second call does nothing.
     */
    public void unregisterReceiver() {
        EventReceiver receiver = (EventReceiver) this.owner;
        Context context = (Context) this.registry;
        if (attached) {
            context.unregisterReceiver(receiver);
            attached = false;
        }
    }
}
