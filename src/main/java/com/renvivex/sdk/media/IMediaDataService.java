/*
 * Defines the Binder contract for registering and unregistering an IMediaDataCallback under a
 * string key. Clients call Stub.asInterface to get either the local service or a Proxy. The Proxy
 * writes the key, plus the callback binder for registration, under code 1 or code 2, and
 * Stub.onTransact reads them back and dispatches to the implementation. A concrete service
 * subclasses Stub and must provide both methods and asBinder, which Stub does not define.
 */
package com.renvivex.sdk.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaDataService extends IInterface {
    void registerCallback(String key, IMediaDataCallback callback) throws RemoteException;

    void unRegisterCallback(String key) throws RemoteException;

    public static abstract class Stub extends Binder implements IMediaDataService {

        /**
         * Returns null for a null binder. An object whose local interface already has this type is
         * returned directly, and any other binder is wrapped in a Proxy.
         */
        public static IMediaDataService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.renvivex.sdk.media.IMediaDataService");
            if (localInterface == null || !(localInterface instanceof IMediaDataService)) {
                return new Proxy(binder);
            }
            return (IMediaDataService) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.renvivex.sdk.media.IMediaDataService");
                // The key is read before the binder, matching Proxy.registerCallback. The binder
                // is turned back into an IMediaDataCallback, so a null binder becomes a null
                // callback.
                registerCallback(data.readString(), IMediaDataCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.renvivex.sdk.media.IMediaDataService");
                // Only the key is sent for code 2, so the service must locate the callback from
                // that key alone.
                unRegisterCallback(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString("com.renvivex.sdk.media.IMediaDataService");
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static IMediaDataService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IMediaDataService {
            public static IMediaDataService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void registerCallback(String key, IMediaDataCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.media.IMediaDataService");
                    data.writeString(key);
                    // The callback crosses processes as its binder, through which the service
                    // later delivers screen data and errors. A null callback is written as a null
                    // binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // If transact reports code 1 unhandled and sDefaultImpl has been installed,
                    // registration goes to that local default. Otherwise readException rethrows
                    // any exception from the service.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallback(key, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unRegisterCallback(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.media.IMediaDataService");
                    data.writeString(key);
                    // The fallback to sDefaultImpl applies here only when code 2 was not handled
                    // remotely.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unRegisterCallback(key);
                    }
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even if
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
