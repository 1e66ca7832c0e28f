// Stand-in for the UPS SDK's network hook (com.youku.upsplayer.UpsNetwork): the app hands UpsClient
// its own HTTP client.
package com.youku.upsplayer;

import java.io.IOException;
import java.util.Map;

public interface UpsNetwork {
    /** GETs url with the headers and returns the body; throws on a failed request. */
    String get(String url, Map<String, String> headers, int connectTimeoutMs, int readTimeoutMs) throws IOException;
}
