/*
 * Defines a Binder IPC contract whose calls return a Bundle or a boolean, with a server side, a
 * client side and a no-op implementation. A service subclasses Stub, and incoming transactions are
 * routed by code to its methods, with the result written into the reply parcel. A client calls
 * Stub.asInterface to get either the in-process Stub itself or a Proxy. The Proxy packs arguments
 * into a parcel, sends it with a numbered transaction and unpacks the reply. Both sides share the
 * interface descriptor string, the code numbers and the _Parcel encoding of a nullable Bundle, so
 * all three must stay in step.
 */
package com.cynebex.merchant;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IntegrationService extends IInterface {

    /**
     * A nullable Bundle travels as an int flag followed by the bundle's own data: 0 means null and
     * 1 means a bundle follows, so reader and writer must be used as a pair.
     */
    class _Parcel {
        public static Object readBundle(Parcel parcel) {
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            // The flag int is always consumed, even for null, so later reads start after it; the
            // result is typed Object and callers cast it to Bundle.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                // The flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                // bundle as a return value; here it is written only into reply parcels.
                bundle.writeToParcel(parcel, 1);
                return;
            }
            parcel.writeInt(0);
        }
    }

    Bundle deactivate() throws RemoteException;

    Bundle getDetails(String id) throws RemoteException;

    /**
     * Unlike most of the other calls, this one and getStatus, getSettings and getVersion declare
     * no RemoteException.
     */
    Bundle getConfig();

    Bundle getStatus();

    Bundle getInfoFor(String id) throws RemoteException;

    Bundle getAccount() throws RemoteException;

    Bundle getSettings();

    Bundle getVersion();

    /**
     * Crosses the wire as an int, where 1 means true and 0 means false.
     */
    boolean isEnabled(String str) throws RemoteException;

    /**
     * The raw ArrayList goes through writeStringList and comes back through createStringArrayList,
     * so its elements are expected to be Strings.
     */
    Bundle processList(ArrayList list) throws RemoteException;

    /**
     * Server base class: a subclass supplies the operations, and onTransact turns each incoming
     * parcel into a call and its result into the reply.
     */
    abstract class Stub extends Binder implements IntegrationService {
        public Stub() {
            super();
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process, so asInterface can skip parceling entirely.
            attachInterface(this, "com.cynebex.merchant.IntegrationService");
        }

        @Override
        public final IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }

        /**
         * The binder must not be null, since it is dereferenced at once; a local match is returned
         * as is, and anything else is wrapped in a new Proxy.
         */
        public static IntegrationService asInterface(IBinder binder) {
            IInterface iface = binder.queryLocalInterface("com.cynebex.merchant.IntegrationService");
            if (iface != null && iface instanceof IntegrationService) {
                return (IntegrationService) iface;
            }
            // Proxy has only a no-argument constructor, so remote is assigned right after creation
            // and must be set before any call.
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The range 1 to 16777215 is FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION; calls in
            // it must begin with this descriptor's token, or enforceInterface throws
            // SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.cynebex.merchant.IntegrationService");
            }
            // This value is IBinder.INTERFACE_TRANSACTION; it lies outside the checked range, so
            // it is answered with the descriptor without any token.
            if (code == 1598968902) {
                reply.writeString("com.cynebex.merchant.IntegrationService");
                return true;
            }
            // Codes must match those the Proxy sends: for example, Proxy.getDetails transacts with
            // 5 and lands in case 5, and isEnabled uses 1, getAccount 2, processList 4, getInfoFor
            // 9 and deactivate 10.
            switch (code) {
                case 1: {
                    boolean isEnabled = isEnabled(data.readString());
                    // The no-exception header has to come before the result, because the Proxy
                    // calls readException before it reads any payload.
                    reply.writeNoException();
                    // Encodes the boolean for the Proxy, which treats any nonzero value as true.
                    reply.writeInt(isEnabled ? 1 : 0);
                    return true;
                }
                case 2: {
                    Bundle bundle = getAccount();
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 3: {
                    int readInt = data.readInt();
                    Bundle bundle = getStatus();
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 4: {
                    Bundle bundle = processList(data.createStringArrayList());
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 5: {
                    Bundle bundle = getDetails(data.readString());
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 6: {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle argument = (Bundle) _Parcel.readBundle(data);
                    Bundle bundle = getConfig();
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 7: {
                    Bundle bundle = getSettings();
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 8: {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle argument = (Bundle) _Parcel.readBundle(data);
                    Bundle bundle = getVersion();
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 9: {
                    Bundle bundle = getInfoFor(data.readString());
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                case 10: {
                    Bundle bundle = deactivate();
                    reply.writeNoException();
                    _Parcel.writeBundle(reply, bundle);
                    return true;
                }
                default:
                    // Codes not listed go to Binder.onTransact, which returns false for codes it
                    // does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the contract: each forwarded call takes two pooled parcels, writes the
         * token and the arguments, makes a blocking transact, rethrows any remote exception,
         * decodes the result and then recycles both parcels.
         */
        private static class Proxy implements IntegrationService {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy object.
                return this.remote;
            }

            @Override
            public final Bundle deactivate() throws RemoteException {
                Parcelable.Creator creator;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must come first so the Stub's enforceInterface accepts the call.
                    obtain.writeInterfaceToken("com.cynebex.merchant.IntegrationService");
                    // A flags value of 0 makes this a two-way call that blocks until the reply is
                    // filled.
                    this.remote.transact(10, obtain, obtain2, 0);
                    // Rethrows an exception that the service recorded in the reply header; it must
                    // run before the result is read.
                    obtain2.readException();
                    creator = Bundle.CREATOR;
                    return (Bundle) _Parcel.readBundle(obtain2);
                } finally {
                    // Runs even if transact throws, returning both parcels to the pool; neither
                    // may be touched afterwards.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final Bundle getDetails(String str) throws RemoteException {
                Parcelable.Creator creator;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.cynebex.merchant.IntegrationService");
                    // A null id is allowed: writeString encodes null, and readString on the Stub
                    // side yields null.
                    obtain.writeString(str);
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    creator = Bundle.CREATOR;
                    return (Bundle) _Parcel.readBundle(obtain2);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // Not forwarded to the remote service.
            @Override
            public final Bundle getConfig() {
                return null;
            }

            // Not forwarded to the remote service.
            @Override
            public final Bundle getStatus() {
                return null;
            }

            @Override
            public final Bundle getInfoFor(String str) throws RemoteException {
                Parcelable.Creator creator;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.cynebex.merchant.IntegrationService");
                    obtain.writeString(str);
                    // Code 9 is routed to getInfoFor in Stub.onTransact.
                    this.remote.transact(9, obtain, obtain2, 0);
                    obtain2.readException();
                    creator = Bundle.CREATOR;
                    return (Bundle) _Parcel.readBundle(obtain2);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final Bundle getAccount() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.cynebex.merchant.IntegrationService");
                    // Code 2 is routed to getAccount.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return (Bundle) _Parcel.readBundle(obtain2);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // Not forwarded to the remote service.
            @Override
            public final Bundle getSettings() {
                return null;
            }

            // Not forwarded to the remote service.
            @Override
            public final Bundle getVersion() {
                return null;
            }

            @Override
            public final boolean isEnabled(String id) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.cynebex.merchant.IntegrationService");
                    obtain.writeString(id);
                    // Code 1 is routed to isEnabled, which answers with an int rather than a
                    // Bundle.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that the Stub writes.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final Bundle processList(ArrayList list) throws RemoteException {
                Parcelable.Creator creator;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.cynebex.merchant.IntegrationService");
                    // Writes the size and then each string; a null list is written as a negative
                    // size, which createStringArrayList reads back as null.
                    obtain.writeStringList(list);
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    creator = Bundle.CREATOR;
                    return (Bundle) _Parcel.readBundle(obtain2);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * No binder is taken here; asInterface assigns remote afterwards.
             */
            public Proxy() {
            }
        }
    }

    /**
     * Makes no IPC: every method returns null or false, and asBinder returns null, so there is no
     * binder behind it.
     */
    class Default implements IntegrationService {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final Bundle deactivate() {
            return null;
        }

        @Override
        public final Bundle getDetails(String str) {
            return null;
        }

        @Override
        public final Bundle getConfig() {
            return null;
        }

        @Override
        public final Bundle getStatus() {
            return null;
        }

        @Override
        public final Bundle getInfoFor(String str) {
            return null;
        }

        @Override
        public final Bundle getAccount() {
            return null;
        }

        @Override
        public final Bundle getSettings() {
            return null;
        }

        @Override
        public final Bundle getVersion() {
            return null;
        }

        @Override
        public final boolean isEnabled(String str) {
            // False here is the same value the Proxy would decode from a 0 reply.
            return false;
        }

        @Override
        public final Bundle processList(ArrayList list) {
            return null;
        }
    }
}
