// Stand-in for WindVane's WVResult, under the name the code uses: a(json) sets the data handed
// back to the page.
package android.taobao.windvane.jsbridge;

public class q {
    private String data;

    public void a(String json) {
        data = json;
    }

    public String getData() {
        return data;
    }
}
