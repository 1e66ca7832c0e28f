package com.youku.passport.result;

/**
 * Base of every passport result: a result code (0 is success) and a message for the user.
 */
public class AbsResult {

    private int mResultCode;

    private String mResultMsg;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }
}
