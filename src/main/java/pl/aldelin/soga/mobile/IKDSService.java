/*
 * Defines a Binder contract with eleven calls, plus the serving and calling ends for it. Stub is
 * subclassed by the serving side. It reads a numbered transaction, checks the interface token,
 * calls the matching method and writes a reply that starts with the no-exception marker. Proxy is
 * returned by asInterface for a binder from another process. It writes the same token and
 * arguments under the same number, then reads the reply back in the same order. The numbers in
 * Stub's switch and in each Proxy method must stay paired, because they do not follow declaration
 * order. Default answers every call with zero, null or nothing.
 */
package pl.aldelin.soga.mobile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKDSService extends IInterface {
    String getLabel() throws RemoteException;
    String getAddress() throws RemoteException;

    void setValue(int value) throws RemoteException;

    int getLevel() throws RemoteException;

    int getState() throws RemoteException;

    int getCount() throws RemoteException;

    int getMode() throws RemoteException;

    void setEnabled(boolean value) throws RemoteException;

    void refresh() throws RemoteException;

    void close() throws RemoteException;

    /**
     * The callback crosses as a binder. On the serving side it arrives as the caller's own object
     * when both ends share a process; otherwise it is wrapped in an IKDSCallBack.Stub.Proxy.
     */
    void registerCallback(IKDSCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements IKDSService {
        /**
         * Zero flags means a two-way call: transact blocks until the reply parcel is filled. Proxy
         * passes a literal 0 to the same effect.
         */
        public static final int NO_FLAGS = 0;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, which is how asInterface detects a caller in the same process.
            this.attachInterface(this, "pl.aldelin.soga.mobile.IKDSService");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry the token written by Proxy's writeInterfaceToken.
            // enforceInterface reads it before any argument and throws SecurityException if it
            // names another interface.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("pl.aldelin.soga.mobile.IKDSService");
            }
            // INTERFACE_TRANSACTION is the system's descriptor query. It carries no token and is
            // answered with the descriptor string alone.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("pl.aldelin.soga.mobile.IKDSService");
                return true;
            } else {
                switch (code) {
                    case 1:
                        String _result = this.getLabel();
                        // writeNoException must come before the result, because Proxy calls
                        // readException before reading the value; swapping them would misread the
                        // reply.
                        reply.writeNoException();
                        reply.writeString(_result);
                        break;
                    case 2:
                        String _result_1 = this.getAddress();
                        reply.writeNoException();
                        reply.writeString(_result_1);
                        break;
                    case 3:
                        int _result_2 = this.getLevel();
                        reply.writeNoException();
                        reply.writeInt(_result_2);
                        break;
                    case 4:
                        int _result_3 = this.getState();
                        reply.writeNoException();
                        reply.writeInt(_result_3);
                        break;
                    case 5:
                        int _result_4 = this.getCount();
                        reply.writeNoException();
                        reply.writeInt(_result_4);
                        break;
                    case 6:
                         int _result_5 = this.getMode();
                         reply.writeNoException();
                         reply.writeInt(_result_5);
                        break;
                    case 7:
                        // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value
                        // reads as true.
                        boolean _arg_7 = data.readInt() != 0;
                        this.setEnabled(_arg_7);
                        reply.writeNoException();
                        break;
                    case 8:
                        // The value is read right after the token, in the order Proxy's setValue
                        // wrote it.
                        int _arg_8 = data.readInt();
                        this.setValue(_arg_8);
                        reply.writeNoException();
                        break;
                    case 9:
                        this.refresh();
                        reply.writeNoException();
                        break;
                    case 10: //registerCallback
                        IBinder _arg_0_11 = data.readStrongBinder();
                        IKDSCallBack _arg_11;
                        // A null callback is accepted and passed on to registerCallback as null.
                        if (_arg_0_11 == null) {
                            _arg_11 = null;
                        }
                        else {
                            // A local IKDSCallBack is used directly. A binder from another process
                            // is wrapped in a proxy whose mRemote field is assigned here.
                            IInterface _objIKDSCallBack = _arg_0_11.queryLocalInterface("pl.aldelin.soga.mobile.IKDSCallBack");
                            if (_objIKDSCallBack != null && _objIKDSCallBack instanceof IKDSCallBack) {
                                _arg_11 = (IKDSCallBack) _objIKDSCallBack;
                            } else {
                                IKDSCallBack.Stub.Proxy proxy = new IKDSCallBack.Stub.Proxy();
                                proxy.mRemote = _arg_0_11;
                                _arg_11 = proxy;
                            }
                        }
                        this.registerCallback(_arg_11);
                        reply.writeNoException();
                        break;
                    case 11:
                        this.close();
                        reply.writeNoException();
                        break;
                    default:
                        // Codes outside 1 to 11 go to Binder, which handles its own system codes
                        // and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
                // Returning true tells Binder the call was handled and the reply parcel is valid.
                return true;
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * A binder from this process is used as it is; one from another process is wrapped in a
         * Proxy.
         */
        public static IKDSService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface("pl.aldelin.soga.mobile.IKDSService");
            // instanceof is also false when queryLocalInterface returned null, so such a binder
            // falls through to a Proxy.
            if (local instanceof IKDSService) return (IKDSService) local;
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        public static class Proxy implements IKDSService {
            /**
             * Set by asInterface after construction. Every Proxy method dereferences it, so it
             * must be assigned before the first call.
             */
            public IBinder remote;

            public final String getLabel() throws RemoteException {
                // Parcels come from a pool. The finally block recycles both even when transact or
                // readException throws, so neither is lost.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    // Code 1 must match case 1 in onTransact. readException rethrows a failure
                    // reported by the serving side, and only then is the string read.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final String getAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void setValue(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    // setValue is declared third but uses code 8. The value follows the token,
                    // matching the order case 8 reads it.
                    data.writeInt(value);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final int getLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final int getMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void setEnabled(boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    data.writeInt(value ? 1 : 0);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerCallback(IKDSCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("pl.aldelin.soga.mobile.IKDSService");
                    // writeStrongInterface writes the callback's binder, or null for a null
                    // callback; case 10 reads it back with readStrongBinder.
                    data.writeStrongInterface(callBack);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so Proxies built on one binder
                // give the same asBinder result.
                return this.remote;
            }
        }
    }

    /**
     * Answers every query with 0 or null and ignores every command without any IPC. Its asBinder
     * is null, so writeStrongInterface would carry it as null.
     */
    public class Default implements IKDSService {
        public final int getLevel() {
            return 0;
        }

        public final int getState() {
            return 0;
        }

        public final int getCount() {
            return 0;
        }

        public final int getMode() {
            return 0;
        }

        public final void setEnabled(boolean value) {
        }

        public final void refresh() {
        }

        public final void close() {
        }

        @Override
        public final void registerCallback(IKDSCallBack callback) {
        }

        public final String getLabel() {
            return null;
        }

        public final String getAddress() {
            return null;
        }

        public final void setValue(int value) {
        }

        public final IBinder asBinder() {
            return null;
        }
    }
}
