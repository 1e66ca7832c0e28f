// Stand-in for the mtop SDK's log (mtopsdk.common.util.TBSdkLog): writes to android.util.Log.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
