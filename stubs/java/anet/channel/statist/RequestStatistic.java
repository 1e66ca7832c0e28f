// Stand-in for the anet network SDK's per-request statistic (anet.channel.statist.RequestStatistic):
// a plain record of the fields AppMonitorReporter reads.
package anet.channel.statist;

/**
 * Holds per-request network statistics only as public fields, which start at Java defaults and
 * carry no behaviour of their own.
 */
public class RequestStatistic extends StatObject {
    public String host;
    public String ip;
    public int port;
    public boolean isSSL;
    public int ipRefer;
    public int ipType;
    public boolean isProxy;
    public String proxyType;
    public String netType;
    public String bssid;
    public String protocolType;
    public boolean isDNS;
    public int retryTimes;
    public String bizId;
    public int ret;
    public int statusCode;
    public String msg;
    public String contentEncoding;
    public boolean degraded;
    public String isBg;
    public String errorTrace;
    public String url;
    public double lng;
    public double lat;
    public float accuracy;
    public boolean roaming;
    public String mnc;
    public String unit;

    public long reqHeadInflateSize;
    public long reqBodyInflateSize;
    public long reqHeadDeflateSize;
    public long reqBodyDeflateSize;
    public long rspHeadDeflateSize;
    public long rspBodyDeflateSize;
    public long rspHeadInflateSize;
    public long rspBodyInflateSize;
    public long connWaitTime;
    public long sendBeforeTime;
    public long processTime;
    public long sendDataTime;
    public long firstDataTime;
    public long recDataTime;
    public long serverRT;
    public long cacheTime;
    public long oneWayTime;
    public long sendDataSize;
    public long recDataSize;
}
