/*
 * Lets the user pick a gender in a dialog-style activity. Each of the two options saves at once
 * through the base save(), with no separate confirm step. Cancel closes the dialog without making
 * a request.
 */
package com.brasara.emoji.user.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.util.http.RequestParams;

/**
 * Dialog that sets the gender, sent as the text the profile shows ("男" / "女").
 */
public class ModifySexDialogActivity extends ModifyUserInfoDialogActivity {

    public static void launch(Context context, UserBean item) {
        launch(context, ModifySexDialogActivity.class, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_sex_dialog_activity);
        findViewById(R.id.modify_sex_male_view).setOnClickListener(new GenderClick(R.string.login_gender_male));
        findViewById(R.id.modify_sex_female_view).setOnClickListener(new GenderClick(R.string.login_gender_female));
        findViewById(R.id.modify_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One listener class serves both options; they differ only in the string resource whose text
     * becomes the gender value.
     */
    private class GenderClick implements View.OnClickListener {
        private final int mGenderRes;

        GenderClick(int genderRes) {
            mGenderRes = genderRes;
        }

        @Override
        public void onClick(View v) {
            RequestParams params = new RequestParams();
            // getString resolves the resource in the current configuration, so the value sent is
            // whatever that resource holds at runtime.
            params.put("gender", getString(mGenderRes));
            save(params, null);
        }
    }
}
