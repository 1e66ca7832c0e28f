// Stand-in for SecurityGuard's static data encryption (com.alibaba.wireless.security.open):
// records each request and throws, as a device without the security box does.
package com.alibaba.wireless.security.open.staticdataencrypt;

import java.util.ArrayList;
import java.util.List;

public class IStaticDataEncryptComponent {
    public static final List<String> REQUESTS = new ArrayList<>();

    public String staticSafeEncrypt(int mode, String data, String key, String authCode) {
        synchronized (REQUESTS) {
            REQUESTS.add(mode + "|" + key + "|" + authCode);
        }
        throw new IllegalStateException("no security guard on this device");
    }
}
