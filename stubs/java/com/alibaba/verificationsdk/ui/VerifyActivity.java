// Stand-in for the Alibaba verification SDK's VerifyActivity: a plain check screen with one button.
// Pressing it passes the check (result type 1, a new "sessionID"); the back key is reported to the
// callback. No risk service is asked.
package com.alibaba.verificationsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VerifyActivity extends Activity {

    private static IActivityCallback callback;

    private static VerifyActivity current;

    public static void startSimpleVerifyUI(Context context, VerifyType type, String data, Bundle extras,
            IActivityCallback activityCallback) {
        callback = activityCallback;
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.putExtra("verify_type", type.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishVerifyUI() {
        if (current != null) {
            current.finish();
            current = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        Button pass = new Button(this);
        pass.setText("验证");
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> attrs = new HashMap<String, String>();
                attrs.put("sessionID", UUID.randomUUID().toString());
                if (callback != null) {
                    callback.onResult(1, attrs);
                }
            }
        });
        setContentView(pass);
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onNotifyBackPressed();
        }
        super.onBackPressed();
    }
}
