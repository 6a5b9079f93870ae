/*
 * Defines a binder interface with one call that hands a byte array command across processes, in
 * the standard Android AIDL shape. A receiving process subclasses Stub and implements
 * onHandleSp20Command, and Stub.onTransact unpacks incoming parcels and calls it. A sending
 * process wraps the remote IBinder with asInterface, which yields either the local Stub itself or
 * a Proxy that packs the array into a parcel and transacts. Both sides must agree on DESCRIPTOR
 * and the transaction code.
 */
package com.renvivex.sdk.pcremote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCRemoteSp20Callback extends IInterface {

    void onHandleSp20Command(byte[] cmd) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPCRemoteSp20Callback {
        private static final String DESCRIPTOR = "com.renvivex.sdk.pcremote.IPCRemoteSp20Callback";
        static final int TRANSACTION_onHandleSp20Command = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly in the
            // same process instead of building a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPCRemoteSp20Callback interface,
         * generating a proxy if needed.
         */
        public static IPCRemoteSp20Callback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPCRemoteSp20Callback))) {
                return ((IPCRemoteSp20Callback) iin);
            }
            return new Proxy(obj);
        }

        public static IPCRemoteSp20Callback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // enforceInterface checks that the caller's token matches DESCRIPTOR before the
                // array is read. createByteArray mirrors the Proxy's writeByteArray, so a null
                // array sent there arrives here as null.
                case TRANSACTION_onHandleSp20Command: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0 = data.createByteArray();
                    this.onHandleSp20Command(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy that forwards calls to a remote IPCRemoteSp20Callback.
         */
        public static class Proxy implements IPCRemoteSp20Callback {

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onHandleSp20Command(byte[] cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(cmd);
                    // Flags 0 make this a synchronous call. If the remote reports the code as
                    // unhandled and a default implementation is set, sDefaultImpl serves the call
                    // instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onHandleSp20Command, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onHandleSp20Command(cmd);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels come from a shared pool, so they are recycled in finally even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IPCRemoteSp20Callback sDefaultImpl;
        }
    }
}
