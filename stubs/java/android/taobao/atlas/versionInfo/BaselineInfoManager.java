// Stand-in for the Atlas baseline (dynamic update) info (android.taobao.atlas.versionInfo.BaselineInfoManager):
// no dynamic update is ever installed, so there is no baseline version name.
package android.taobao.atlas.versionInfo;

public class BaselineInfoManager {
    private static final BaselineInfoManager INSTANCE = new BaselineInfoManager();

    public static BaselineInfoManager instance() {
        return INSTANCE;
    }

    public String currentVersionName() {
        return null;
    }
}
