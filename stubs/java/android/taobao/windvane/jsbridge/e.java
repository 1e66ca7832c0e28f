// Stand-in for WindVane's JS bridge plugin base (WVApiPlugin), under the name the code uses: a
// plugin runs an action with its JSON parameters and answers through the callback context.
package android.taobao.windvane.jsbridge;

public abstract class e {
    public abstract boolean execute(String action, String params, j callback);
}
