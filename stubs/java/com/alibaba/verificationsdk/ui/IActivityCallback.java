// Stand-in for the Alibaba verification SDK's IActivityCallback: the outcome of a check (result
// type 1 passed, 0 failed, with its attributes) and the back key on the check screen.
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {

    void onResult(int resultType, Map<String, String> attrs);

    void onNotifyBackPressed();
}
