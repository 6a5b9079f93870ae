/*
 * Binder interface for a remote service that creates and releases virtual displays. Proxy, held by
 * the client, writes each call's arguments into a Parcel and sends it with transaction code 1 or
 * 2. Stub, extended by the service, reads them back in the same order and calls the matching
 * method. When the remote side does not handle a code and a default implementation has been set on
 * Proxy, the call goes to that default instead.
 */
package com.renvivex.sdk.virtualdisplay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

public interface IVirtualDisplayService extends IInterface {
    /**
     * In SDKVirtualDisplay the returned string is later passed to releaseVirtualDisplay.
     */
    String createVirtualDisplay(String token, Surface surface, int width, int height) throws RemoteException;

    void releaseVirtualDisplay(String name) throws RemoteException;

    public static abstract class Stub extends Binder implements IVirtualDisplayService {
        public Stub() {
        }

        public static IVirtualDisplayService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.renvivex.sdk.virtualdisplay.IVirtualDisplayService");
                // Reads must mirror Proxy's writes, and Java evaluates arguments left to right, so
                // the order is token, surface flag, optional surface, width, height. A flag of 0
                // passes a null surface.
                String _result = createVirtualDisplay(data.readString(),
                        data.readInt() != 0 ? android.view.Surface.CREATOR.createFromParcel(data) : null,
                        data.readInt(), data.readInt());
                // writeNoException goes before the result so that the Proxy's readException finds
                // no error header.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.renvivex.sdk.virtualdisplay.IVirtualDisplayService");
                releaseVirtualDisplay(data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.renvivex.sdk.virtualdisplay.IVirtualDisplayService");
                return true;
            }
        }

        /**
         * Returns the local object only when the binder reports one implementing this interface;
         * otherwise every call goes through a Proxy over the binder.
         */
        public static IVirtualDisplayService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface =
                    iBinder.queryLocalInterface("com.renvivex.sdk.virtualdisplay.IVirtualDisplayService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IVirtualDisplayService)) {
                return new Proxy(iBinder);
            }
            return (IVirtualDisplayService) queryLocalInterface;
        }

        public static class Proxy implements IVirtualDisplayService {
            /**
             * Fallback used when transact returns false; read through Stub.getDefaultImpl.
             */
            public static IVirtualDisplayService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public String createVirtualDisplay(String token, Surface surface, int width, int height) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.virtualdisplay.IVirtualDisplayService");
                    data.writeString(token);
                    if (surface != null) {
                        data.writeInt(1);
                        surface.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(width);
                    data.writeInt(height);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only with a default implementation set, is the call redirected.
                    // readException rethrows any exception the service wrote into the reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().createVirtualDisplay(token, surface, width, height);
                } finally {
                    // Both parcels go back to Parcel's pool on every path, including a thrown
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void releaseVirtualDisplay(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.virtualdisplay.IVirtualDisplayService");
                    data.writeString(name);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().releaseVirtualDisplay(name);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
