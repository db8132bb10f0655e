/*
 * Shows the report form for one item. It collects a checked reason and an optional note, and posts
 * them with the item's type and id through ReportObservable. Submission checks three things in
 * order: the item has an id, a reason is checked, and no login is needed. On success the screen
 * closes with a toast. On failure it stays open, so the user can retry.
 */
package com.brasara.emoji.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.ReportObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseActivity;
import com.ixdetro.util.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog to report an emoji (or other content of the given type): pick a reason, add a note, send
 * through ReportObservable. Sending needs a logged-in user.
 */
public class ReportActivity extends BaseActivity {

    private EmojiBean mItem;
    private String mType;
    private RadioGroup mReasonGroup;
    private EditText mContentEt;

    /**
     * The extras are read back in onCreate under the same two keys. The item travels as a
     * Serializable extra, so onCreate gets a deserialized copy rather than the caller's object.
     */
    public static void launch(Context context, EmojiBean item, String type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("item_key", item);
        intent.putExtra("type_key", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);
        mItem = (EmojiBean) getIntent().getSerializableExtra("item_key");
        mType = getIntent().getStringExtra("type_key");
        mReasonGroup = (RadioGroup) findViewById(R.id.report_reason_rg);
        mContentEt = (EditText) findViewById(R.id.report_content_et);
        findViewById(R.id.report_submit_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.report_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each failed precondition returns before any request is built, so at most one report call
     * starts per tap.
     */
    private void submit() {
        // With no item or no id there is nothing to report, so the screen closes without any
        // message.
        if (mItem == null || TextUtils.isEmpty(mItem.getId())) {
            finish();
            return;
        }
        // getCheckedRadioButtonId gives -1 when nothing is checked, which finds no view. The
        // instanceof test then fails, because null is never an instance, and the user is asked to
        // pick a reason.
        View checked = findViewById(mReasonGroup.getCheckedRadioButtonId());
        if (!(checked instanceof RadioButton)) {
            ToastUtil.showToast(this, R.string.report_choose_reason);
            return;
        }
        // The login screen opens on top of this one and the form is left filled in, so after
        // logging in the user can press submit again.
        if (UserLoginManager.needLogin(this)) {
            UserLoginActivity.launch(this);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", mType);
        params.put("id", mItem.getId());
        // The visible label of the checked button is sent as the reason, not its id.
        params.put("reason", ((RadioButton) checked).getText().toString());
        params.put("content", mContentEt.getText().toString());
        // The result is passed to BaseFun1.call and then emitted unchanged. Anything thrown inside
        // map reaches onError instead of onNext.
        ReportObservable.report(params)
                .map(new BaseFun1<RootBean, RootBean>() {
                    @Override
                    public RootBean call(RootBean rootBean) {
                        super.call(rootBean);
                        return rootBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RootBean>() {
                    @Override
                    public void onNext(RootBean rootBean) {
                        ToastUtil.showToast(ReportActivity.this, R.string.report_success);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a BaseCodeException with a non-empty message shows the server's own
                        // text. Every other failure shows the generic failure string.
                        if (e instanceof BaseCodeException && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showToast(ReportActivity.this, e.getMessage());
                        } else {
                            ToastUtil.showToast(ReportActivity.this, R.string.report_fail);
                        }
                    }
                });
    }
}
