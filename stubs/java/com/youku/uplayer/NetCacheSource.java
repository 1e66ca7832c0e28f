// Stand-in for the native player SDK's NetCacheSource (com.youku.uplayer), written from its caller:
// PlayerViewPlugin gets the instance only for its side effect of creating the shared net cache.
package com.youku.uplayer;

public class NetCacheSource {
    private static NetCacheSource instance;

    private NetCacheSource() {
    }

    public static synchronized NetCacheSource getInstance() {
        if (instance == null) {
            instance = new NetCacheSource();
        }
        return instance;
    }
}
