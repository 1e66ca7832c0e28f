// Stand-in for the Alibaba verification SDK's VerifyType: the kinds of check it can show.
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA
}
