/*
 * Defines a Binder IPC contract for a packet connection with four calls: connect, getStatus,
 * transfer and send. On the service side, Stub decodes each incoming transaction code, checks the
 * interface token and runs the matching abstract method. It then writes the result into the reply
 * parcel. On the client side, asInterface returns the Stub object itself when it lives in the same
 * process. Otherwise it wraps the IBinder in a Proxy, which marshals the arguments and reads the
 * reply in the same order. Both sides must agree on the descriptor string and on the codes 1 to 4.
 */
package com.yunos.conn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnPacket extends IInterface {
    void connect() throws RemoteException;

    int getStatus() throws RemoteException;

    void transfer(byte[] arg1) throws RemoteException;

    boolean send(byte[] arg1) throws RemoteException;

    public abstract static class Stub extends Binder implements IConnPacket {
        /**
         * The methods below repeat this literal. The token the Proxy writes and the token
         * enforceInterface checks must match exactly, or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket";
        /**
         * These codes must match both the switch cases in onTransact and the codes the Proxy
         * passes to transact. Renumbering one side breaks callers in other processes.
         */
        static final int TRANSACTION_connect = 1;
        static final int TRANSACTION_getStatus = 2;
        static final int TRANSACTION_transfer = 3;
        static final int TRANSACTION_send = 4;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return the
            // object itself, which lets asInterface skip the Proxy in the same process.
            this.attachInterface((IInterface) this, "com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
        }

        public static IConnPacket asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                // In-process callers get direct Java calls with no parceling. Remote callers get a
                // Proxy that turns each method call into a transact.
                return (IConnPacket) (iin != null && iin instanceof IConnPacket?(IConnPacket) iin: new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            byte[] _arg0;
            switch(code) {
                case 1:
                    // Rejects a parcel whose interface token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    this.connect();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                     int status = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case 3:
                    data.enforceInterface("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    // The array is read, handed to the implementation (which may change its
                    // contents), and then written back after the no-exception marker. This makes
                    // transfer an in-out call.
                    _arg0 = data.createByteArray();
                    this.transfer(_arg0);
                    reply.writeNoException();
                    reply.writeByteArray(_arg0);
                    return true;
                case 4:
                    data.enforceInterface("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    _arg0 = data.createByteArray();
                    boolean _result = this.send(_arg0);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false. The Proxy maps
                    // any nonzero value back to true.
                    reply.writeInt(_result?1:0);
                    return true;
                // This code is answered with the descriptor alone, without an interface check.
                case 1598968902:
                    reply.writeString("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    return true;
                default:
                    // Any other code falls through to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IConnPacket {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getDescriptor() {
                return "com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket";
            }

            public void connect() throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply. The reads
                    // must mirror the writes in onTransact: first the exception marker, then any
                    // result.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void transfer(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    _data.writeByteArray(data);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Copies the returned bytes into the caller's own array. The stub writes back
                    // the same array it read, so the lengths line up and the caller sees the
                    // service's changes.
                    _reply.readByteArray(data);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public boolean send(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket");
                    _data.writeByteArray(data);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that onTransact writes.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
