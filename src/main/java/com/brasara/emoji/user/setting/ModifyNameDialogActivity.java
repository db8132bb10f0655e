/*
 * Edits the nickname in a dialog-style activity. The field starts with the current nickname. OK
 * sends the trimmed text through the base class's save(), which closes the screen only on success.
 * Cancel closes it without sending anything.
 */
package com.brasara.emoji.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.util.http.RequestParams;

/**
 * Dialog that edits the nickname.
 */
public class ModifyNameDialogActivity extends ModifyUserInfoDialogActivity {

    /**
     * This is the entry point for callers; the base launch sends the user along as a Serializable
     * extra.
     */
    public static void launch(Context context, UserBean item) {
        launch(context, ModifyNameDialogActivity.class, item);
    }

    private EditText mNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_name_dialog_activity);
        mNameEt = (EditText) findViewById(R.id.modify_name_et);
        // This guards only the prefill; the base onCreate has already called finish() when no user
        // was passed.
        if (mItem != null) {
            mNameEt.setText(mItem.getNickname());
        }
        findViewById(R.id.modify_name_ok_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEt.getText().toString().trim();
                // Whitespace-only input trims to empty, so "   " also shows the toast and the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(ModifyNameDialogActivity.this, R.string.login_modify_name_empty);
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("nickname", name);
                // There is no local image to pass, since only the nickname changes.
                save(params, null);
            }
        });
        findViewById(R.id.modify_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
