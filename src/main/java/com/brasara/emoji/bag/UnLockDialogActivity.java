/*
 * Dialog activity that takes a BagBean from the launch intent, shows an unlock message naming it,
 * and hosts a ShareView. Each share button calls its share helper and passes the helper's boolean
 * to onShared. A true result stores the unlock flag, shows a toast and closes the dialog; false
 * leaves it open for another try.
 */
package com.brasara.emoji.bag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.share.OtherShareUtil;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.brasara.emoji.view.BaseActivity;
import com.brasara.emoji.view.ShareView;

import java.io.File;

import rx.functions.Action1;

/**
 * Dialog offering to unlock every bag by sharing this one; a share handed on sets
 * "share_unlock_all", after which the bag screens no longer offer it.
 */
public class UnLockDialogActivity extends BaseActivity {

    private BagBean mItem;

    /**
     * The bean travels as a Serializable extra under "item_key" and is read back in onCreate; a
     * null item is accepted and handled there.
     */
    public static void launch(Context context, BagBean item) {
        Intent intent = new Intent(context, UnLockDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_dialog_activity);
        mItem = (BagBean) getIntent().getSerializableExtra("item_key");
        TextView msgTv = (TextView) findViewById(R.id.unlock_msg_tv);
        // A null item or name puts an empty string into the message instead of the word null.
        msgTv.setText(getString(R.string.unlock_msg, mItem == null || mItem.getName() == null ? "" : mItem.getName()));
        findViewById(R.id.unlock_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ShareView shareView = ShareView.getInstance(this);
        ((ViewGroup) findViewById(R.id.unlock_share_fl)).addView(shareView);
        shareView.getOnQQClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The QQ helpers receive mItem even when it is null, while the WeChat branches
                // below skip a null item.
                onShared(QQShareUtil.shareBagQQ(UnLockDialogActivity.this, mItem));
            }
        });
        shareView.getOnQQZoneClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onShared(QQShareUtil.shareBagQzone(UnLockDialogActivity.this, mItem));
            }
        });
        shareView.getOnWXSessionClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With no item nothing happens, and the dialog stays open.
                if (mItem != null) {
                    onShared(WXShareUtil.shareBagSession(UnLockDialogActivity.this, mItem));
                }
            }
        });
        shareView.getOnWXTimelineClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mItem != null) {
                    onShared(WXShareUtil.shareBagTimeline(UnLockDialogActivity.this, mItem));
                }
            }
        });
        shareView.getOnMoreClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // As elsewhere, other apps get the bag only with its cover file at hand.
                File file = new File(Const.Dir.COVER_SHARE_FILE_PATH);
                if (mItem != null && file.exists() && file.isFile()) {
                    OtherShareUtil.shareMsg(UnLockDialogActivity.this, "分享", mItem.getName(), mItem.getDesc(), Const.Dir.COVER_SHARE_FILE_PATH);
                    // Counts as handed on as soon as shareMsg returns; no result from the chosen
                    // app is checked.
                    onShared(true);
                }
            }
        });
    }

    private void onShared(boolean handedOn) {
        if (handedOn) {
            // One global key rather than one per bag, so a single share unlocks all; other screens
            // read the same name through PrefUtil.
            PrefUtil.putBoolean(this, "share_unlock_all", true);
            ToastUtil.showToast(this, R.string.unlock_success);
            finish();
        }
    }
}
