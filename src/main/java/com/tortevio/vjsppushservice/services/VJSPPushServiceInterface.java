/*
 * Carries two calls between an app and the push service over a binder. A client passes the IBinder
 * it gets on binding to Stub.asInterface and calls the result. Across processes, Proxy writes the
 * interface token and arguments into a Parcel, transacts with a call code, and reads back the
 * exception status and result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls getPid or registerApp, and writes the reply.
 */
package com.tortevio.vjsppushservice.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of VJSPPushService, written the way the aidl tool writes
 * <pre>interface VJSPPushServiceInterface { int getPid(); void registerApp(String appID, String appKey); }</pre>
 * Stub is the service side; Stub.asInterface gives the local object in the same process and a
 * Proxy that transacts over the binder otherwise.
 */
public interface VJSPPushServiceInterface extends IInterface {

    int getPid() throws RemoteException;

    void registerApp(String appID, String appKey) throws RemoteException;

    abstract class Stub extends Binder implements VJSPPushServiceInterface {

        /**
         * Every Proxy call writes this as the interface token and enforceInterface checks it, so a
         * different string on either side makes the service reject the call.
         */
        private static final String DESCRIPTOR = "com.tortevio.vjsppushservice.services.VJSPPushServiceInterface";

        /**
         * Codes are numbered by position from FIRST_CALL_TRANSACTION, and both sides must number
         * the calls the same way.
         */
        static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerApp = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Registering this object under the descriptor lets queryLocalInterface find it when the
         * client is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VJSPPushServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VJSPPushServiceInterface) {
                return (VJSPPushServiceInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a query for the interface name with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPid: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPid();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as appID then appKey, the order Proxy writes them.
                    String appID = data.readString();
                    String appKey = data.readString();
                    registerApp(appID, appKey);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VJSPPushServiceInterface {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getPid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that blocks until the service writes its
                    // reply.
                    remote.transact(TRANSACTION_getPid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back in finally, even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerApp(String appID, String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appID);
                    data.writeString(appKey);
                    remote.transact(TRANSACTION_registerApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
