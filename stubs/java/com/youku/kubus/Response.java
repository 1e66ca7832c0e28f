// Stand-in for kubus's Response (com.youku.kubus): the answer to EventBus.request.
package com.youku.kubus;

public class Response {
    public static final int CODE_OK = 200;
    public static final int CODE_NO_ANSWER = 404;

    public int code;
    public Object body;

    public Response(int code, Object body) {
        this.code = code;
        this.body = body;
    }
}
