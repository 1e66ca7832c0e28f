// Stand-in for the mtop SDK's per-instance settings (mtopsdk.mtop.global.MtopConfig): the ttid
// that MtopApi reads, and the gateway base URL (system property "gardazo.gateway",
// e.g. http://127.0.0.1:PORT), read on each call.
package mtopsdk.mtop.global;

import android.content.Context;

public class MtopConfig {
    public static final String GATEWAY_PROPERTY = "gardazo.gateway";

    public final String instanceId;
    public Context context;
    public String ttid;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }

    /** The gateway base URL, without a trailing slash, or null when none is set. */
    public String getGatewayUrl() {
        String url = System.getProperty(GATEWAY_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
