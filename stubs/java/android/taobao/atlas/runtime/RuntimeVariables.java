// Stand-in for the Atlas container's runtime variables (android.taobao.atlas.runtime.RuntimeVariables):
// the container fills these for the running process; the stand-in takes the process's
// application (android.app.ActivityThread.currentApplication) and its installed version name.
package android.taobao.atlas.runtime;

import android.app.Application;

public class RuntimeVariables {
    public static Application androidApplication = currentApplication();
    public static String sInstalledVersionName = versionName(androidApplication);

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String versionName(Application app) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
