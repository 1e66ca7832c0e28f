// Stand-in for the passport SDK's sign-in screen: a name field and a sign-in button that sign a
// local user in to PassportManager's session.
package com.youku.usercenter.passport;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class StandInLoginActivity extends Activity {
    private EditText nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameField = new EditText(this);
        nameField.setHint("用户名");
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    PassportManager.getInstance().signIn(name);
                    finish();
                }
            }
        });
        layout.addView(nameField);
        layout.addView(signIn);
        setContentView(layout);
    }
}
