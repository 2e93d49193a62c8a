/*
 * Stand-in for a vendor app's id service, as bound through Context.bindService: it answers the
 * transaction that IdServiceProxy sends with the device's id.
 */
package vendor;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class VendorIdService extends Binder {

    private final String descriptor;

    public VendorIdService(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller wrote another interface token.
        data.enforceInterface(descriptor);
        // Read in order: the caller's package, its signature hash (null when it has none), then
        // the kind of id asked.
        String packageName = data.readString();
        String signatureHash = data.readString();
        String kind = data.readString();
        if (!"OUID".equals(kind)) {
            reply.writeException(new IllegalArgumentException("unknown id kind: " + kind));
            return true;
        }
        reply.writeNoException();
        reply.writeString(DeviceId.get());
        return true;
    }
}
