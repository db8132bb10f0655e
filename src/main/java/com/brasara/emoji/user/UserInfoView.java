/*
 * Shows a user's header: avatar, nickname, number and membership state, plus an edit entry and an
 * upgrade button. updateUi renders the item held in mItem, which UserActivity supplies through
 * setItem. setOwn can later override the edit view's visibility. The click handlers read mItem or
 * the avatar click counter.
 */
package com.brasara.emoji.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.purchase.PurchaseActivity;
import com.brasara.emoji.user.setting.UserSettingActivity;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserInfoView extends ItemRelativeLayoutView<UserBean> {

    @Bind(R.id.user_info_avatar_iv)
    SimpleDraweeView mAvatarIv;

    @Bind(R.id.edit_info_view)
    View mEditView;

    @Bind(R.id.user_info_name_tv)
    TextView mNameTv;
    @Bind(R.id.user_info_number_tv)
    TextView mNumTv;

    @Bind(R.id.vip_iv)
    ImageView vipIv;
    @Bind(R.id.update_vip)
    TextView updateVip;
    @Bind(R.id.vip_end_tv)
    TextView vipEndTv;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Counts avatar clicks for the lifetime of this view; only onAvatarClick changes it.
     */
    private int count = 0;

    @Override
    protected void updateUi() {
        if (mItem != null) {
            // The edit entry shows only when three things hold: the item's id is non-empty, it
            // equals the logged-in uid, and the view sits in MainActivity. Any other case hides
            // it.
            if (mItem != null
                    && !TextUtils.isEmpty(mItem.getId())
                    && mItem.getId().equals(UserLoginManager.getLoginUid())==true
                    && getContext() instanceof MainActivity) {
                //自己的页面
                mEditView.setVisibility(VISIBLE);
            } else {
                mEditView.setVisibility(GONE);
            }

            // Fallback decode size for the avatar, used unless the layout gives a fixed positive
            // width and height. A layout of 120 by 120 loads at 120 by 120, while match_parent
            // (-1) or wrap_content (-2) keeps 300 by 300.
            int w = 300;
            int h = 300;
            RelativeLayout.LayoutParams params = (LayoutParams) mAvatarIv.getLayoutParams();
            if (params != null) {
                if (params.width > 0 && params.height > 0) {
                    w = params.width;
                    h = params.height;
                }
            }
            FrescoUtil.loadImage(mItem.getAvatar(), mAvatarIv, w, h);
            mNameTv.setText(mItem.getNickname());
            mNumTv.setText("ID: " + mItem.getNumber());
            // There are three states. An active member sees the selected badge and the end text,
            // with no button. A lapsed member with a non-empty end value sees the badge and a
            // renew button. Anyone else sees a sign-up button.
            if (mItem.isVip()){
                vipIv.setVisibility(View.VISIBLE);
                vipIv.setSelected(true);
                vipEndTv.setVisibility(View.VISIBLE);
                vipEndTv.setText("会员到期："+mItem.getVipEnd());
                updateVip.setVisibility(View.GONE);
            }else if (mItem.getVipEnd()!=null&&!mItem.getVipEnd().equals("")){
                vipIv.setVisibility(View.VISIBLE);
                updateVip.setVisibility(View.VISIBLE);
                updateVip.setText("立即续费");

            }else {
                updateVip.setVisibility(View.VISIBLE);
                updateVip.setText("开通会员");
            }
            // Set on every render whatever the state, so the button opens PurchaseActivity
            // whenever it is visible.
            updateVip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchaseActivity.launch(getContext());
                }
            });

        }
    }

    /**
     * Overrides the edit visibility that updateUi chose, until the next updateUi call decides it
     * again.
     */
    public void setOwn(boolean isOwn) {
        if (isOwn) {
            mEditView.setVisibility(VISIBLE);
        } else {
            mEditView.setVisibility(GONE);
        }
    }


    @OnClick(R.id.user_info_avatar_iv)
    public void onAvatarClick() {
        count++;
        //每点击十次显示当前渠道和版本信息
        if (count%10 == 0){
            String channel = "channel:"+ CtxUtil.getUmengChannel(getContext());
            String versionName = "version name:"+CtxUtil.getVersionName(getContext());
            String versionCode = "version code:"+CtxUtil.getVersionCode(getContext());
            ToastUtil.showToast(getContext(),channel + " " + versionName + " " + versionCode);
        }
    }


    @OnClick(R.id.edit_info_view)
    public void onEditClick() {
        //填写用户名字等信息
        if (mItem != null) {
            UserSettingActivity.launch(getContext(), mItem);
        }
    }

}
