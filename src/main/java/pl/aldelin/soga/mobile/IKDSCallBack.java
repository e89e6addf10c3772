/*
 * Defines a Binder IPC contract with a single call, setKdsStatus(int), identified by the
 * descriptor string both sides must share. Stub is subclassed by the receiving side: onTransact
 * checks the interface token, reads the int and dispatches to setKdsStatus. Proxy is the calling
 * side: it writes the token and the int into a parcel and sends them synchronously through
 * mRemote. Default is a no-op implementation with no backing binder.
 */
package pl.aldelin.soga.mobile;

public interface IKDSCallBack extends android.os.IInterface {


    /** Default implementation for IKDSCallBack. */
    class Default implements pl.aldelin.soga.mobile.IKDSCallBack {
        @Override
        public void setKdsStatus(int status) {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements pl.aldelin.soga.mobile.IKDSCallBack {
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under the descriptor lets in-process lookups of that
            // interface get this object directly rather than going through a proxy.
            this.attachInterface(this, "pl.aldelin.soga.mobile.IKDSCallBack");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = "pl.aldelin.soga.mobile.IKDSCallBack";
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                // Rejects incoming calls whose leading token does not match the descriptor written
                // by Proxy.writeInterfaceToken.
                data.enforceInterface(descriptor);
            }
            // Answers the framework's descriptor query with the interface name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                // The only call code is FIRST_CALL_TRANSACTION, which carries one int status.
                // Proxy must send the same code and argument order.
                case android.os.IBinder.FIRST_CALL_TRANSACTION: {
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setKdsStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements pl.aldelin.soga.mobile.IKDSCallBack {
            /**
             * Must be set to the remote binder before setKdsStatus is called; a null value throws
             * NullPointerException.
             */
            public android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setKdsStatus(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSCallBack");
                    _data.writeInt(status);
                    // Flags 0 make this a blocking two-way call. readException then rethrows any
                    // exception the receiving side reported through the reply.
                    mRemote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are returned to the pool even when the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void setKdsStatus(int status) throws android.os.RemoteException;
}
