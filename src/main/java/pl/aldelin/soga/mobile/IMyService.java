/*
 * Defines a Binder contract for a service with a name, an item count, an active flag and a title,
 * plus its serving and calling ends. Stub checks the interface token, then maps codes 1 to 6 to
 * getItemCount, getName, setActive, stopService, setTitle and a callback read. Each reply starts
 * with the no-exception marker, followed by the result for the two getters. Proxy sends only codes
 * 1, 2, 3 and 5, and its remote field must be assigned by the caller before use. Default returns
 * null or 0 and ignores the setters.
 */
package pl.aldelin.soga.mobile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyService extends IInterface {
    String getName() throws RemoteException;

    int getItemCount() throws RemoteException;

    void setActive(boolean value) throws RemoteException;

    void setTitle(String value) throws RemoteException;

    abstract class Stub extends Binder implements IMyService {
        /**
         * Zero flags marks a blocking two-way call; Proxy passes a literal 0 to the same effect.
         */
        public static final int NO_FLAGS = 0;

        public Stub() {
            this.attachInterface(this, "pl.aldelin.soga.mobile.IMyService");
        }

        /** Stops the service hosting this binder. */
        public abstract void stopService();

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The token check runs for every call code, including code 4, which reads nothing else
            // from the parcel.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("pl.aldelin.soga.mobile.IMyService");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("pl.aldelin.soga.mobile.IMyService");
                return true;
            } else {
                switch (code) {
                    // Code 1 is getItemCount and code 2 is getName, the reverse of declaration
                    // order. Proxy uses the same numbers, and both sides must change together.
                    case 1:
                        int _result = this.getItemCount();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        break;
                    case 2:
                        String _result_1 = this.getName();
                        reply.writeNoException();
                        reply.writeString(_result_1);
                        break;
                    case 3:
                        // Nonzero reads as true, matching the 1 or 0 Proxy writes.
                        boolean _arg_3 = data.readInt() != 0;
                        this.setActive(_arg_3);
                        reply.writeNoException();
                        break;
                    case 4:
                        // stopService is declared only on Stub, so a subclass must implement it
                        // alongside the interface methods. It returns before the reply marker is
                        // written.
                        this.stopService();
                        reply.writeNoException();
                        break;
                    case 5:
                        // readString gives null when the caller wrote a null title, and that null
                        // is passed on to setTitle.
                        String _arg_2 = data.readString();
                        this.setTitle(_arg_2);
                        reply.writeNoException();
                        break;
                    case 6:
                        // The callback is resolved but not kept
                        IBinder _arg_0_1 = data.readStrongBinder();
                        IMyCallBack _arg_1;
                        if (_arg_0_1 == null) {
                            _arg_1 = null;
                        } else {
                            IInterface _objIMyCallBack = _arg_0_1.queryLocalInterface("pl.aldelin.soga.mobile.IMyCallBack");
                            if (_objIMyCallBack != null && _objIMyCallBack instanceof IMyCallBack) {
                                _arg_1 = (IMyCallBack)_objIMyCallBack;
                            }
                        }
                        // Only the no-exception marker is written back, so the caller gets no
                        // result for code 6.
                        reply.writeNoException();
                        break;
                    default:
                        // Codes outside 1 to 6 go to Binder, which returns false for codes it does
                        // not handle.
                        return super.onTransact(code, data, reply, flags);
                }
                return true;
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IMyService {
            /**
             * Must be assigned before any call, since every method dereferences it.
             */
            public IBinder remote;

            public final String getName() throws RemoteException {
                // Both parcels are recycled in finally even when transact or readException throws.
                // The result is held in a local and returned afterwards.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IMyService");
                    // Code 2 must match case 2 in Stub. readException rethrows a reported failure
                    // before the string is read.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public final int getItemCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IMyService");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public final void setActive(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IMyService");
                    data.writeInt(value ? 1 : 0);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void setTitle(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IMyService");
                    // writeString accepts null, which the serving side reads back as null.
                    data.writeString(value);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final IBinder asBinder() {
                // Returns the remote binder, so the result is null until remote is assigned.
                return this.remote;
            }
        }
    }

    /**
     * Returns null or 0 and ignores the setters, without any IPC; asBinder is null.
     */
    public class Default implements IMyService {
        public final String getName() {
            return null;
        }

        public final int getItemCount() {
            return 0;
        }

        public final void setActive(boolean value) {
        }

        @Override
        public final void setTitle(String value) {
        }

        public final IBinder asBinder() {
            return null;
        }

    }
}
