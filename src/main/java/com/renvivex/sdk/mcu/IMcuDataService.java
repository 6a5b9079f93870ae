/*
 * Defines the Binder contract of the MCU data service. It sends a command (type, two bytes,
 * payload), registers a callback under a string key together with an int array and a byte array,
 * and unregisters by key. Clients obtain a Proxy through Stub.asInterface. Each proxy method
 * writes its arguments under a fixed transaction code (1 send, 2 register, 3 unregister), and
 * Stub.onTransact maps each code back to the same method, reading the values in the order they
 * were written. A concrete service must subclass Stub and supply the three methods and asBinder,
 * which Stub leaves abstract.
 */
package com.renvivex.sdk.mcu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMcuDataService extends IInterface {
    void registerCallBack(String key, int[] type, byte[] main, IMcuDataCallback callback) throws RemoteException;

    void sendMcuCommand(int type, byte main, byte sub, byte[] payload) throws RemoteException;

    void unRegisterCallBack(String key) throws RemoteException;

    public static abstract class Stub extends Binder implements IMcuDataService {

        /**
         * A null binder yields null. A binder whose local interface already has this type is
         * returned as is, and any other binder is wrapped in a Proxy that forwards each call over
         * transact.
         */
        public static IMcuDataService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.renvivex.sdk.mcu.IMcuDataService");
            if (localInterface == null || !(localInterface instanceof IMcuDataService)) {
                return new Proxy(binder);
            }
            return (IMcuDataService) localInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.renvivex.sdk.mcu.IMcuDataService");
                // The reads follow the order Proxy.sendMcuCommand writes: int type, byte main,
                // byte sub, then the length-prefixed payload.
                sendMcuCommand(data.readInt(), data.readByte(), data.readByte(), data.createByteArray());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.renvivex.sdk.mcu.IMcuDataService");
                // The callback binder is wrapped with IMcuDataCallback.Stub.asInterface. A null
                // binder therefore reaches registerCallBack as a null callback, and a callback
                // living in another process arrives as a Proxy whose calls travel back over
                // Binder.
                registerCallBack(data.readString(), data.createIntArray(), data.createByteArray(), IMcuDataCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.renvivex.sdk.mcu.IMcuDataService");
                unRegisterCallBack(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 1598968902) {
                reply.writeString("com.renvivex.sdk.mcu.IMcuDataService");
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static IMcuDataService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IMcuDataService {
            public static IMcuDataService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void sendMcuCommand(int type, byte main, byte sub, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.mcu.IMcuDataService");
                    data.writeInt(type);
                    data.writeByte(main);
                    data.writeByte(sub);
                    data.writeByteArray(payload);
                    // When transact returns false and a default implementation is installed in
                    // sDefaultImpl, the command runs locally through it. Otherwise readException
                    // rethrows any exception the service reported.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().sendMcuCommand(type, main, sub, payload);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallBack(String key, int[] type, byte[] main, IMcuDataCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.mcu.IMcuDataService");
                    data.writeString(key);
                    // Arrays are written with their lengths, so a null array arrives as null. The
                    // service reads them back with createIntArray and createByteArray in this same
                    // order.
                    data.writeIntArray(type);
                    data.writeByteArray(main);
                    // Only the callback's binder crosses the process boundary, and the service
                    // calls back through it. A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallBack(key, type, main, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unRegisterCallBack(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.renvivex.sdk.mcu.IMcuDataService");
                    data.writeString(key);
                    // The default implementation is used only when the remote side did not handle
                    // code 3 and one has been installed.
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unRegisterCallBack(key);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
