/*
 * Checks IConnPacket's binder plumbing with a Store stub that records calls. asInterface on the
 * stub itself returns it unchanged. On a separate Binder whose onTransact forwards to the stub, it
 * returns a proxy, so each call is written into a Parcel and read back on the stub side. The test
 * then calls each method through the proxy and checks the return values, the bytes copied into the
 * caller's array, and the order of recorded calls.
 */
package com.yunos.conn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IConnPacketTest {
    /** A module's packet store: holds bytes, hands them out through transfer. */
    private static class Store extends IConnPacket.Stub {
        final List<String> calls = new ArrayList<>();
        final byte[] bytes = {4, 5, 6};

        @Override
        public void connect() {
            calls.add("connect");
        }

        @Override
        public int getStatus() {
            // Reports the stored length, which the caller uses to size the transfer array.
            return bytes.length;
        }

        @Override
        public void transfer(byte[] out) {
            // Copies out.length bytes, so the caller must size out no larger than bytes; the test
            // sizes it from getStatus().
            System.arraycopy(bytes, 0, out, 0, out.length);
        }

        @Override
        public boolean send(byte[] data) {
            calls.add("send:" + data.length);
            // An empty array returns false, which lets the test see a false boolean cross the
            // binder as well as a true one.
            return data.length > 0;
        }
    }

    @Test
    public void callsCrossTheBinderBothWays() throws RemoteException {
        final Store store = new Store();
        assertSame(store, IConnPacket.Stub.asInterface(store));

        // a binder that is not local to this process: calls go through the proxy and onTransact
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return store.onTransact(code, data, reply, flags);
            }
        };
        // The anonymous Binder has no local interface attached, so asInterface can't hand back the
        // stub and wraps the binder in a proxy instead.
        IConnPacket proxy = IConnPacket.Stub.asInterface(remote);
        assertNotSame(store, proxy);

        proxy.connect();
        assertEquals(3, proxy.getStatus());
        byte[] out = new byte[proxy.getStatus()];
        // The array is filled on the stub side and copied back to the caller, which is why out
        // holds 4, 5, 6 afterwards.
        proxy.transfer(out);
        assertArrayEquals(new byte[]{4, 5, 6}, out);
        assertTrue(proxy.send(new byte[]{1}));
        assertFalse(proxy.send(new byte[0]));
        // Only connect and send record entries, so the getStatus and transfer calls leave none.
        assertEquals("[connect, send:1, send:0]", store.calls.toString());
    }
}
