/*
 * Defines a one-method Binder callback through which a service reports an int status and a message
 * string to its client. Stub takes incoming transactions and unpacks them into onMessage, while
 * Proxy packs the same two values into a Parcel and sends them through the remote binder.
 * asInterface chooses between the local object and a new Proxy. Both sides must write and read
 * status before message under FIRST_CALL_TRANSACTION, or the values land in the wrong places.
 */
package pl.aldelin.k17jsrv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the K17 device service (AIDL shape): the service reports a status and a message to
 * be shown to the user.
 */
public interface IK17Callback extends IInterface {
    /**
     * Interface token written by the proxy and checked by enforceInterface in onTransact, so both
     * ends must use the same string.
     */
    String DESCRIPTOR = "pl.aldelin.k17jsrv.IK17Callback";

    void onMessage(int status, String message) throws RemoteException;

    abstract class Stub extends Binder implements IK17Callback {
        public Stub() {
            // Registering this object lets queryLocalInterface find it within the same process, so
            // asInterface can skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IK17Callback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An in-process binder returns the object itself, so calls go straight to onMessage
            // with no parceling.
            if (local instanceof IK17Callback) return (IK17Callback) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                // A parcel whose token differs from DESCRIPTOR is rejected before any value is
                // read.
                data.enforceInterface(DESCRIPTOR);
                int status = data.readInt();
                String message = data.readString();
                this.onMessage(status, message);
                reply.writeNoException();
                return true;
            }
            // Any other code goes to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IK17Callback {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(int status, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(message);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows on the calling side an exception that the other side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Runs in finally, so both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
