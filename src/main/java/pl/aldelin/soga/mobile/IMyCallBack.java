/*
 * Defines a one-method callback that another process can invoke over Binder. Stub accepts
 * transaction code 1: it checks the IMyCallBack token, consumes one string argument and calls
 * onEvent. Other codes go to Binder. Proxy and Default both implement onEvent as a no-op and
 * return a null binder.
 */
package pl.aldelin.soga.mobile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyCallBack extends IInterface {
    void onEvent();

    abstract class Stub extends Binder implements IMyCallBack {
        public Stub() {
            // Attaching the descriptor makes queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, "pl.aldelin.soga.mobile.IMyCallBack");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Rejects a call code whose token names another interface, with SecurityException,
                // before the string is read.
                data.enforceInterface("pl.aldelin.soga.mobile.IMyCallBack");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("pl.aldelin.soga.mobile.IMyCallBack");
                return true;
            } else {
                switch (code) {
                    case 1:
                        // The string argument is read but not used
                        data.readString();
                        this.onEvent();
                        // Lets the caller's readException return normally; no result follows the
                        // marker.
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder, which returns false for codes it does not
                        // handle.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IMyCallBack {

            @Override
            public final void onEvent() {
            }

            public final IBinder asBinder() {
                return null;
            }
        }
    }

    public class Default implements IMyCallBack {
        @Override
        public final void onEvent() {
        }

        public final IBinder asBinder() {
            return null;
        }
    }
}
