/*
 * Holds the shared plumbing of the profile edit dialogs. A subclass's static launch passes the
 * user into launch(), onCreate reads it back into mItem, and the subclass calls save() with only
 * the fields it changes. On failure save() shows a toast and leaves the dialog open so the user
 * can retry. The Rx chain delivers its callbacks on the main thread, which the toasts and finish()
 * rely on.
 */
package com.brasara.emoji.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.event.ModifyUserInfoEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.RequestParams;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the profile edit dialogs: the user arrives under "item_key"; save() sends the changed
 * fields to the server, stores the updated user and posts ModifyUserInfoEvent.
 */
public abstract class ModifyUserInfoDialogActivity extends Activity {
    /**
     * Holds the user passed in at launch; subclasses read it to prefill, and save() sends its id.
     */
    protected UserBean mItem;

    /**
     * It is package-private, so only dialogs in this package start through it; the extra key must
     * match the one read in onCreate.
     */
    static void launch(Context context, Class<? extends ModifyUserInfoDialogActivity> cls, UserBean item) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItem = (UserBean) getIntent().getSerializableExtra("item_key");
        // finish() only schedules the close; onCreate still returns normally, so subclass onCreate
        // code keeps running after it.
        if (mItem == null) {
            finish();
        }
    }

    /**
     * localImage, when set, travels in the event so the new avatar shows before its remote copy.
     */
    protected void save(final RequestParams params, final String localImage) {
        UserObservable.modifyUserInfo(mItem.getId(), params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RootBean>() {
                    @Override
                    public void onNext(RootBean rootBean) {
                        // The user already stored by UserLoginManager is preferred as the merge
                        // base; mItem is used only when none is stored.
                        UserBean user = merge(UserLoginManager.getUser() != null ? UserLoginManager.getUser() : mItem,
                                params, rootBean.getRes() == null ? null : rootBean.getRes().get("user"));
                        // The user is stored first and the event posted after, so subscribers that
                        // read UserLoginManager see the new values.
                        UserLoginManager.setUser(ModifyUserInfoDialogActivity.this, user);
                        RxBus.getDefault().post(new ModifyUserInfoEvent(localImage));
                        ToastUtil.showToast(ModifyUserInfoDialogActivity.this, R.string.login_modify_success);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A server rejection that carries a message shows that message; any other
                        // failure, or one with an empty message, shows the generic failure text.
                        if (e instanceof BaseCodeException && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showToast(ModifyUserInfoDialogActivity.this, e.getMessage());
                        } else {
                            ToastUtil.showToast(ModifyUserInfoDialogActivity.this, R.string.login_modify_fail);
                        }
                    }
                });
    }

    /**
     * The stored user with the sent fields and then the server's answer laid over it, so fields
     * the answer lacks (VIP state) are kept.
     */
    private static UserBean merge(UserBean user, Map<String, String> params, JsonElement answer) {
        // Example: stored {nickname:"a", x:1}, params {nickname:"b"} and answer {y:2} give
        // {nickname:"b", x:1, y:2}; a key present in both params and answer takes the answer's
        // value.
        Gson gson = new Gson();
        JsonObject merged = gson.toJsonTree(user).getAsJsonObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Params go in as JSON strings under their own names; a key that matches no UserBean
            // field is dropped by fromJson.
            merged.addProperty(entry.getKey(), entry.getValue());
        }
        // With no answer, or one that is not an object, the result is the stored user plus the
        // sent fields; an explicit null in the answer clears that field.
        if (answer != null && answer.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject().entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
        }
        return gson.fromJson(merged, UserBean.class);
    }
}
