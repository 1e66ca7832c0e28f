// Stand-in for the anet network SDK's default app monitor (anet.channel.b.b, a shortened name kept
// as StatForwarder names it): logs what it is given.
package anet.channel.b;

import android.util.Log;

import anet.channel.statist.StatObject;

public class b implements c {
    @Override
    public void a() {
        Log.d("anet.AppMonitor", "register");
    }

    @Override
    public void a(Class<?> cls) {
        Log.d("anet.AppMonitor", "register " + cls);
    }

    @Override
    public void a(StatObject statObject) {
        Log.d("anet.AppMonitor", "commit " + statObject);
    }

    @Override
    public void a(anet.channel.statist.a_2 listener) {
        Log.d("anet.AppMonitor", "listener " + listener);
    }

    @Override
    public void a(anet.channel.statist.b observer) {
        Log.d("anet.AppMonitor", "observer " + observer);
    }
}
