package com.renvivex.sdk.internal.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The "opensdk" service. Requests and answers are SDKRequest and SDKResponse JSON; every call after
 * getToken carries the token it returned.
 */
public interface ISDKService extends IInterface {
    String getToken(String packageName, String extra) throws RemoteException;

    String sendMessage(String token, String requestJson) throws RemoteException;

    void postMessage(String token, String requestJson, LibMcuCallback callback) throws RemoteException;

    void registerCallback(String token, String eventTypeJson, LibMcuCallback callback) throws RemoteException;

    void unregisterCallback(String token, String eventTypeJson, LibMcuCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISDKService {
        private static final String DESCRIPTOR = "com.renvivex.sdk.internal.model.ISDKService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISDKService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ISDKService)) {
                return new Proxy(binder);
            }
            return (ISDKService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are 1 = getToken, 2 = sendMessage, 3 = postMessage, 4 = registerCallback,
         * 5 = unregisterCallback, read in the order the Proxy writes them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 5) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == 1) {
                String result = getToken(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            } else if (code == 2) {
                String result = sendMessage(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            } else if (code == 3) {
                postMessage(data.readString(), data.readString(), LibMcuCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 4) {
                registerCallback(data.readString(), data.readString(), LibMcuCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 5) {
                unregisterCallback(data.readString(), data.readString(), LibMcuCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISDKService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getToken(String packageName, String extra) throws RemoteException {
                return transactForString(1, packageName, extra);
            }

            public String sendMessage(String token, String requestJson) throws RemoteException {
                return transactForString(2, token, requestJson);
            }

            public void postMessage(String token, String requestJson, LibMcuCallback callback) throws RemoteException {
                transactWithCallback(3, token, requestJson, callback);
            }

            public void registerCallback(String token, String eventTypeJson, LibMcuCallback callback) throws RemoteException {
                transactWithCallback(4, token, eventTypeJson, callback);
            }

            public void unregisterCallback(String token, String eventTypeJson, LibMcuCallback callback) throws RemoteException {
                transactWithCallback(5, token, eventTypeJson, callback);
            }

            private String transactForString(int code, String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void transactWithCallback(int code, String token, String json, LibMcuCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(token);
                    data.writeString(json);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
