// Stand-in for Orange's config listener (com.taobao.orange.OrangeConfigListenerV1): told when a
// namespace's config changes.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
