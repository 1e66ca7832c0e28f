// Stand-in for WindVane's WVCallBackContext, under the name the code uses: a(result) answers
// success, b(result) error; with no web page in the host, the answer goes nowhere.
package android.taobao.windvane.jsbridge;

public class j {
    public void a(q result) {
    }

    public void b(q result) {
    }
}
