/*
 * Defines a Binder callback with one call that delivers MCU data as an int type, two bytes and a
 * byte array. A holder of an IBinder calls Stub.asInterface, which returns the local object when
 * the binder lives in this process and otherwise wraps it in a Proxy. The Proxy flattens the
 * arguments into a Parcel under transaction code 1, and Stub.onTransact on the receiving side
 * reads them back in the same order and calls the implementation.
 */
package com.renvivex.sdk.mcu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMcuDataCallback extends IInterface {
    void onGetMcuData(int type, byte main, byte sub, byte[] payload) throws RemoteException;

    public static abstract class Stub extends Binder implements IMcuDataCallback {
        private static final String DESCRIPTOR = "com.renvivex.sdk.mcu.IMcuDataCallback";

        /**
         * Attaching the descriptor lets queryLocalInterface in asInterface return this object
         * directly for in-process callers instead of building a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMcuDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMcuDataCallback)) {
                return new Proxy(binder);
            }
            return (IMcuDataCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are evaluated left to right, so the reads take int, byte, byte, array
                // in exactly the order Proxy.onGetMcuData writes them. Reordering either side
                // shifts every field. A null payload written by the proxy comes back as null.
                onGetMcuData(data.readInt(), data.readByte(), data.readByte(), data.createByteArray());
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMcuDataCallback {
            public static IMcuDataCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onGetMcuData(int type, byte main, byte sub, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeByte(main);
                    data.writeByte(sub);
                    data.writeByteArray(payload);
                    // If the remote side reports the code as unhandled and sDefaultImpl has been
                    // set, that default serves the call locally. Otherwise readException rethrows
                    // any exception the callee wrote into the reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onGetMcuData(type, main, sub, payload);
                    }
                } finally {
                    // Both parcels are pooled and are handed back in finally, so they are recycled
                    // even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IMcuDataCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
