// Stand-in for WindVane's WVCallBackContext, under the name the code uses: a(result) answers
// success, b(result) error; the stand-in keeps the last answer.
package android.taobao.windvane.jsbridge;

public class j {
    private q lastResult;
    private boolean lastSuccess;

    public synchronized void a(q result) {
        lastResult = result;
        lastSuccess = true;
    }

    public synchronized void b(q result) {
        lastResult = result;
        lastSuccess = false;
    }

    public synchronized q getLastResult() {
        return lastResult;
    }

    public synchronized boolean isLastSuccess() {
        return lastSuccess;
    }
}
