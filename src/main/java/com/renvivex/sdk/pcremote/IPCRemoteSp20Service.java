/*
 * Defines a binder interface through which a client registers or removes a callback under a
 * package name string, in the standard Android AIDL shape. On the calling side, asInterface wraps
 * a remote IBinder. Its Proxy writes the interface token, the name and, for registration, the
 * callback's binder into a parcel, then makes a synchronous transact. The service side subclasses
 * Stub, whose onTransact reads the same fields in the same order and invokes registerCallBack or
 * unRegisterCallBack. The callback crosses as a binder and is rebuilt with
 * IPCRemoteSp20Callback.Stub.asInterface, so calls on it reach the client process.
 */
package com.renvivex.sdk.pcremote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCRemoteSp20Service extends IInterface {
    
    void registerCallBack(String pkg, IPCRemoteSp20Callback callback) throws RemoteException;

    void unRegisterCallBack(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements IPCRemoteSp20Service {
        private static final String DESCRIPTOR = "com.renvivex.sdk.pcremote.IPCRemoteSp20Service";
        /**
         * These codes are fixed offsets from FIRST_CALL_TRANSACTION and must match on both sides:
         * registration is offset 0 and removal is offset 1.
         */
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unRegisterCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an IPCRemoteSp20Service interface,
         * generating a proxy if needed.
         */
        public static IPCRemoteSp20Service asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPCRemoteSp20Service))) {
                return ((IPCRemoteSp20Service) iin);
            }
            return new Proxy(obj);
        }

        public static IPCRemoteSp20Service getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _arg0;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read before the binder because Proxy writes pkg first, and
                    // swapping the order on either side would misread the parcel.
                    _arg0 = data.readString();
                    IPCRemoteSp20Callback _arg1;
                    // A null callback sent by the Proxy arrives as a null binder, which
                    // asInterface turns back into null, so the implementation must accept a null
                    // callback.
                    _arg1 = IPCRemoteSp20Callback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    this.unRegisterCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IPCRemoteSp20Service {

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallBack(String pkg, IPCRemoteSp20Callback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // Only the callback's binder is written, not the object itself, so the
                    // receiver reaches the callback through IPC.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    // When transact returns false and sDefaultImpl is set, the call is forwarded
                    // to that default object and the reply parcel is never read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallBack(pkg, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws a RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterCallBack(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegisterCallBack, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unRegisterCallBack(pkg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IPCRemoteSp20Service sDefaultImpl;
        }
    }
}
