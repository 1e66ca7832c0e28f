// Stand-in for the passport SDK's configuration as PassportManager.getConfig() hands it out: whether
// a successful login shows its message, and the theme of the passport screens.
package com.youku.usercenter.passport;

public class PassportConfig {
    public boolean mSuccessToast = true;
    public PassportTheme mTheme = new PassportTheme();
}
