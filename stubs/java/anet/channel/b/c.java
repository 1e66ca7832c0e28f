// Stand-in for the anet network SDK's app-monitor interface (anet.channel.b.c, a shortened name
// kept as StatForwarder names it): register, register a class, commit a statistic, add a
// listener, add an observer.
package anet.channel.b;

import anet.channel.statist.StatObject;

public interface c {
    void a();

    void a(Class<?> cls);

    void a(StatObject statObject);

    void a(anet.channel.statist.a_2 listener);

    void a(anet.channel.statist.b observer);
}
