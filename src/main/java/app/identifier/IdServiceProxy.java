/*
 * Client-side stub that makes one binder call. It writes the interface token and three string
 * arguments, sends transaction FIRST_CALL_TRANSACTION and reads back a string id.
 */
package app.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class IdServiceProxy implements IInterface {

    public IBinder binder;
    public String descriptor;

    public final String queryId(String packageName, String signatureHash) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(this.descriptor);
            // Every argument is written, a missing one as null, so the remote side reads each at
            // its position.
            data.writeString(packageName);
            data.writeString(signatureHash);
            data.writeString("OUID");
            this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception reported by the remote side, which the catch below turns into
            // an empty result.
            reply.readException();
            return reply.readString();
        } catch (Throwable ignored) {
            // An empty string makes BindingIdProvider.getId treat the id as not cached and keep
            // the binding for a retry.
            return "";
        } finally {
            try {
                data.recycle();
                reply.recycle();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
