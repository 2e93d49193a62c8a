/*
 * Stand-in for a vendor app's id service, as bound through Context.bindService: it answers the
 * transaction that IdServiceProxy sends with the device's id.
 */
package vendor;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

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
        // The caller's package, its signature hash when it has one, then the kind of id asked.
        List<String> arguments = new ArrayList<>();
        while (data.dataAvail() > 0) {
            arguments.add(data.readString());
        }
        if (arguments.isEmpty() || !"OUID".equals(arguments.get(arguments.size() - 1))) {
            reply.writeException(new IllegalArgumentException("unknown id kind: " + arguments));
            return true;
        }
        reply.writeNoException();
        reply.writeString(DeviceId.get());
        return true;
    }
}
