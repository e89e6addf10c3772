/*
 * Declares the six calls a client makes on the device service and the Binder plumbing that carries
 * them between processes. Each call has a transaction code counted up from FIRST_CALL_TRANSACTION
 * in declaration order. Proxy writes the interface token and sends the code, and the Stub checks
 * the token and dispatches the code to the matching method. Only registerCallback carries data,
 * the callback's binder. The other five send just the token and return nothing. Both sides share
 * the code table, so reordering it changes what every code means.
 */
package pl.aldelin.k17jsrv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * K17 device service (AIDL shape), bound by the login screen: it takes a callback for its
 * messages, is told the user's answer to a question (confirm or cancel), resets the printer (t0),
 * unlocks the device after a service message (unlock) and is released with disconnect.
 */
public interface IK17Service extends IInterface {
    String DESCRIPTOR = "pl.aldelin.k17jsrv.IK17Service";

    void registerCallback(IK17Callback callback) throws RemoteException;

    void confirmOperation() throws RemoteException;

    void cancelOperation() throws RemoteException;

    void disconnect() throws RemoteException;

    void t0() throws RemoteException;

    void unlock() throws RemoteException;

    abstract class Stub extends Binder implements IK17Service {
        /**
         * The codes are consecutive, from FIRST_CALL_TRANSACTION for registerCallback up to
         * FIRST_CALL_TRANSACTION + 5 for unlock, and the range check in onTransact relies on that.
         */
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_confirmOperation = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancelOperation = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disconnect = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_t0 = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unlock = FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering this object lets asInterface return it directly to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IK17Service asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // The same process gets the object itself, and any other process gets a Proxy over the
            // binder.
            if (local instanceof IK17Service) return (IK17Service) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the six go to the default Binder handling before the token check,
            // because those transactions carry no token for this interface.
            if (code < TRANSACTION_registerCallback || code > TRANSACTION_unlock)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerCallback:
                    // The incoming binder is wrapped as a callback, and a null binder gives a null
                    // callback.
                    registerCallback(IK17Callback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_confirmOperation:
                    confirmOperation();
                    break;
                case TRANSACTION_cancelOperation:
                    cancelOperation();
                    break;
                case TRANSACTION_disconnect:
                    disconnect();
                    break;
                case TRANSACTION_t0:
                    t0();
                    break;
                // Only TRANSACTION_unlock reaches here, because the range check has removed other
                // codes and the other five have their own cases.
                default:
                    unlock();
                    break;
            }
            // Each of the six calls answers with an empty reply that holds no exception, which
            // Proxy.call reads with readException.
            reply.writeNoException();
            return true;
        }

        static class Proxy implements IK17Service {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by all six proxy methods. The callback argument is written only for
             * registerCallback, and the other callers pass null, which is ignored.
             */
            void call(int code, IK17Callback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_registerCallback)
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes a two-way call, so a reply comes back for readException to
                    // check.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally, so the parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IK17Callback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void confirmOperation() throws RemoteException {
                call(TRANSACTION_confirmOperation, null);
            }

            @Override
            public void cancelOperation() throws RemoteException {
                call(TRANSACTION_cancelOperation, null);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(TRANSACTION_disconnect, null);
            }

            @Override
            public void t0() throws RemoteException {
                call(TRANSACTION_t0, null);
            }

            @Override
            public void unlock() throws RemoteException {
                call(TRANSACTION_unlock, null);
            }
        }
    }
}
