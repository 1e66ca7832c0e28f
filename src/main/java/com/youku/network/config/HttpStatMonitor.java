/*
 * Commits one AppMonitor stat per call, tagged with the host, path, url and state of an HTTP
 * request. The first call registers the "http_stat"/"rquest" point with these four dimensions and
 * an empty measure set, so each commit records an occurrence that carries no numbers.
 */
package com.youku.network.config;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.net.URL;

public class HttpStatMonitor {
    private static final String MODULE = "http_stat";
    private static final String POINT = "rquest";
    private static volatile boolean registered = false;

    public HttpStatMonitor() {
    }

    public static void commitStat(String url, String state) {
        // Double-checked locking on the volatile flag: only one thread registers, and later calls
        // skip the lock.
        if(!registered) {
            synchronized (HttpStatMonitor.class) {
                if (!registered) {
                    DimensionSet dimensionSet = DimensionSet.create();
                    dimensionSet.addDimension("host");
                    dimensionSet.addDimension("path");
                    dimensionSet.addDimension("url");
                    dimensionSet.addDimension("state");
                    AppMonitor.register("http_stat", "rquest", MeasureSet.create(), dimensionSet);
                    registered = true;
                }
            }
        }

        String host = "unana";
        String path = "unana";

        try {
            URL parsedUrl = new URL(url);
            host = parsedUrl.getHost();
            path = parsedUrl.getPath();
            // When the URL parses, host and path carry it and the url dimension becomes "unneed".
            // If parsing throws, host and path stay "unana" and the raw string goes into url.
            url = "unneed";
        } catch (Exception e) {
            e.printStackTrace();
        }

        DimensionValueSet dMeasureValueSet = DimensionValueSet.create();
        dMeasureValueSet.setValue("path", path);
        dMeasureValueSet.setValue("host", host);
        dMeasureValueSet.setValue("state", state);
        dMeasureValueSet.setValue("url", url);
        MeasureValueSet mv = MeasureValueSet.create();
        AppMonitor.Stat.commit("http_stat", "rquest", dMeasureValueSet, mv);
    }
}
