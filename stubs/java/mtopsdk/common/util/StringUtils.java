// Stand-in for the mtop SDK's string helpers (mtopsdk.common.util.StringUtils): the two members
// com.youku.network.NetworkRequest3 calls.
package mtopsdk.common.util;

import java.util.Locale;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Joins two strings with '$' and lower-cases the result, as a cache key. */
    public static String concatStr2LowerCase(String str1, String str2) {
        if (isBlank(str1) || isBlank(str2)) {
            return null;
        }
        return (str1 + "$" + str2).toLowerCase(Locale.US);
    }
}
