/*
 * Defines a Binder callback through which screen data and errors are delivered. Transaction code 1
 * carries a byte array for onGetScreenData, and code 2 carries an int code and a message for
 * onError. A sender uses Proxy, which writes these values into a Parcel. Stub.onTransact on the
 * receiving side reads them in the same order and invokes the implementation, which subclasses
 * Stub.
 */
package com.renvivex.sdk.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaDataCallback extends IInterface {
    void onError(int errorCode, String message) throws RemoteException;

    void onGetScreenData(byte[] payload) throws RemoteException;

    public static abstract class Stub extends Binder implements IMediaDataCallback {

        /**
         * Attaching the descriptor lets asInterface hand back this object itself when the binder
         * is local, skipping parcel marshalling.
         */
        public Stub() {
            attachInterface(this, "com.renvivex.sdk.media.IMediaDataCallback");
        }

        public static IMediaDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.renvivex.sdk.media.IMediaDataCallback");
            if (localInterface == null || !(localInterface instanceof IMediaDataCallback)) {
                return new Proxy(binder);
            }
            return (IMediaDataCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.renvivex.sdk.media.IMediaDataCallback");
                // createByteArray reads the length-prefixed array written by Proxy.onGetScreenData
                // and yields null when a null array was sent.
                onGetScreenData(data.createByteArray());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.renvivex.sdk.media.IMediaDataCallback");
                // The int is read before the string, matching the write order in Proxy.onError.
                // Swapping either side would misread both values.
                onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString("com.renvivex.sdk.media.IMediaDataCallback");
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMediaDataCallback {
            public static IMediaDataCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onGetScreenData(byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.media.IMediaDataCallback");
                    data.writeByteArray(payload);
                    // When the remote side leaves code 1 unhandled and sDefaultImpl is set, the
                    // data is delivered to that local default. Otherwise readException rethrows
                    // any exception the receiver reported.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onGetScreenData(payload);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onError(int errorCode, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.media.IMediaDataCallback");
                    data.writeInt(errorCode);
                    data.writeString(message);
                    // The same fallback applies to code 2: the local default runs only when
                    // transact returns false and one is installed.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onError(errorCode, message);
                    }
                } finally {
                    // Recycling in finally returns both pooled parcels even if the transaction
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IMediaDataCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
