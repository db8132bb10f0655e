/*
 * Opens the gallery picker, turns the returned URI into a file path and uploads in two steps:
 * first it asks the server for one upload slot, then it sends the file to Qiniu with that slot's
 * token and file key. Only a successful Qiniu response leads to save, with the slot's URL under
 * the avatar key. Every failure shows the same login_modify_fail toast and leaves the dialog open.
 */
package com.brasara.emoji.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.UploadEmojiBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.qiniu.QiniuUtil;
import com.brasara.emoji.util.UriToPathUtil;
import com.brasara.emoji.util.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog that changes the avatar: an image picked from the gallery is uploaded to Qiniu through an
 * upload slot from the server (src "avatar"), and its URL is saved as the avatar.
 */
public class ModifyAvatarDialogActivity extends ModifyUserInfoDialogActivity {
    /**
     * Request code for the gallery pick, checked in onActivityResult so other results are ignored.
     */
    private static final int REQUEST_PICK_IMAGE = 0x31;

    public static void launch(Context context, UserBean item) {
        // Delegates to the parent class's launch, passing this class and the user.
        launch(context, ModifyAvatarDialogActivity.class, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_avatar_dialog_activity);
        findViewById(R.id.modify_avatar_gallery_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        findViewById(R.id.modify_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or a result without a URI is ignored without a
        // toast.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = UriToPathUtil.getRealFilePath(this, data.getData());
        // A URI that resolves to no path stops here with the failure toast.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(this, R.string.login_modify_fail);
            return;
        }
        upload(path);
    }

    private void upload(final String path) {
        RequestParams params = new RequestParams();
        // Asks for exactly one slot, and only the first returned slot is used.
        params.put("count", "1");
        params.put("src", "avatar");
        EmojiObservable.uploadEmoji(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UploadEmojiBean>>() {
                    @Override
                    public void onNext(List<UploadEmojiBean> slots) {
                        // A null or empty slot list means nothing can be uploaded.
                        if (slots == null || slots.isEmpty()) {
                            ToastUtil.showToast(ModifyAvatarDialogActivity.this, R.string.login_modify_fail);
                            return;
                        }
                        final UploadEmojiBean slot = slots.get(0);
                        // The token, the key and the URL saved later all come from this one slot.
                        QiniuUtil.uploadFileTo7niu(slot.getToken(), slot.getFilekey(), path, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // info is checked for null before isOK, and a failed upload is not
                                // retried.
                                if (info != null && info.isOK()) {
                                    RequestParams avatar = new RequestParams();
                                    avatar.put("avatar", slot.getUrl());
                                    save(avatar, path);
                                } else {
                                    ToastUtil.showToast(ModifyAvatarDialogActivity.this, R.string.login_modify_fail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so BaseSubscriber's own handling happens
                        // before the toast.
                        super.onError(e);
                        ToastUtil.showToast(ModifyAvatarDialogActivity.this, R.string.login_modify_fail);
                    }
                });
    }
}
