// Stand-in for the native player SDK's listener OnCpuUsageListener (com.youku.uplayer), written from its callers.
package com.youku.uplayer;


public interface OnCpuUsageListener {
    void onCpuUsage(int usage);
}
