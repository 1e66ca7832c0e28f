// Stand-in for the anet network SDK's default app monitor (anet.channel.b.b, a shortened name kept
// as StatForwarder names it): record-only, keeps what it is given.
package anet.channel.b;

import android.util.Log;

import anet.channel.statist.StatObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b implements c {
    private static final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());

    public static List<Object> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void a() {
        Log.d("anet.AppMonitor", "register");
    }

    @Override
    public void a(Class<?> cls) {
        received.add(cls);
    }

    @Override
    public void a(StatObject statObject) {
        received.add(statObject);
    }

    @Override
    public void a(anet.channel.statist.a_2 listener) {
        received.add(listener);
    }

    @Override
    public void a(anet.channel.statist.b observer) {
        received.add(observer);
    }
}
