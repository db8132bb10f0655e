/*
 * View that offers a button to join a QQ group whose number comes from the online config key
 * "qq_group". initData reads that value and hides the whole view when it is empty, so the view
 * shows only when a group is configured. A click asks the Tencent SDK to join the group and shows
 * a toast if the call reports failure.
 */
package com.brasara.emoji.view.join;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.user.login.qq.TencentUtils;
import com.brasara.emoji.view.BaseRelativeLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.onlineconfig.OnlineConfig;

public class JoinQQView extends BaseRelativeLayoutView {
    private static final String tag = "JoinQQView";

    public static JoinQQView getInstance(LayoutInflater inflater){
        // Inflating with a null parent means the caller must add the view itself, and the root's
        // XML layout params are not applied.
        return (JoinQQView)inflater.inflate(R.layout.view_join_qq, null);
    }
    
    @Bind(R.id.join_qqgroup_view)
    SimpleDraweeView mJoinQQGroupView;
    private String mQQGrop;

    @Override
    protected void initData() {
        super.initData();
        mQQGrop = OnlineConfig.getConfigParams(getContext(), "qq_group");
        LogUtil.i(tag, "qqgroup is "+mQQGrop);
        if(TextUtils.isEmpty(mQQGrop)){
            setVisibility(View.GONE);
        }
    }

    public static JoinQQView getInstance(Context context){
        return getInstance(LayoutInflater.from(context));
    }

    public JoinQQView(Context context) {
        super(context);
    }

    public JoinQQView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinQQView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JoinQQView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @OnClick(R.id.join_qqgroup_view)
    public void onJoinQQGroupClick(){
        if(!TextUtils.isEmpty(mQQGrop)){
            LogUtil.i(tag, "activity is "+getContext());
            // The view's context must be an Activity, because the SDK call takes one.
            boolean isCallQQSuccess = TencentUtils.getInstance().getTencent(getContext()).joinQQGroup((Activity)getContext(), mQQGrop);
            if(!isCallQQSuccess){
                ToastUtil.showToast(getContext(), R.string.join_qq_group_error);
            }
        }
    }
}
