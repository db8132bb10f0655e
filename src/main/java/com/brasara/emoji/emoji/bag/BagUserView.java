/*
 * Header view that shows a bag's author and the users who liked it. updateUi hides the whole
 * content area when there is no bag. Otherwise it loads the author's avatar as a bordered circle
 * and sets the name, then rebuilds up to six favorer avatars and shows the count. Tapping the
 * author opens that user's page through onAuthorClick.
 */
package com.brasara.emoji.emoji.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.user.UserActivity;
import com.brasara.emoji.view.ItemLinearLayoutView;
import com.brasara.emoji.view.SpacingLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class BagUserView extends ItemLinearLayoutView<BagBean> {

    private static final String tag = BagUserView.class.getSimpleName();
    /**最多显示的喜欢列表头像*/
    private static final int MAX_FAVORER_COUNT = 6;
    public static BagUserView getInstance(LayoutInflater inflater){
        return (BagUserView) inflater.inflate(R.layout.bag_user_view,null);
    }
    public static BagUserView getInstance(Context context){
        return getInstance(LayoutInflater.from(context));
    }
    @Bind(R.id.bag_author_content_view)
    View mBagAuthorContentView;
    @Bind(R.id.bag_user_content_view)
    View mBagUserContentView;
    @Bind(R.id.bag_author_avatar_iv)
    SimpleDraweeView mAvatarIv;
    @Bind(R.id.bag_author_name_tv)
    TextView mNameTv;
    @Bind(R.id.bag_favorer_avatar_ll)
    SpacingLinearLayout mFavorerLl;
    @Bind(R.id.bag_favorer_content_view)
    View mFavorerContentView;
    @Bind(R.id.favorer_count_tv)
    TextView mFavorerCountTv;

    public BagUserView(Context context) {
        super(context);
    }

    public BagUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BagUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BagUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateUi() {
        // With no bag the whole content area is hidden, and the author and favorer views are left
        // untouched.
        if (mItem==null){
            mBagUserContentView.setVisibility(View.GONE);
        }else {
            mBagUserContentView.setVisibility(View.VISIBLE);
            UserBean userBean = mItem.getUser();
            // A bag without a user leaves the avatar and name as they were.
            if (userBean!=null){
                // The avatar is requested at 150 by 150 unless the view's params give a positive
                // size. For example, wrap_content (-2) falls back to 150.
                int width = 150;
                int height = 150;
                // The cast expects the avatar to sit inside a LinearLayout.
                LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) mAvatarIv.getLayoutParams();
                if (pl!=null&&pl.width>0&&pl.height>0){
                    width = pl.width;
                    height = pl.height;
                }
                // The border uses the line color and a width of 1 dp converted to pixels.
                FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder(
                        getContext().getResources().getColor(R.color.c_line), DeviceUtil.dip2px(getContext(), 1.0F));
                FrescoUtil.loadImageShape(userBean.getAvatar(),mAvatarIv, FrescoUtil.ShapeType.CIRCLE,0.0F,
                        border,
                        getContext().getResources().getColor(R.color.WHITE),width,height);
                mNameTv.setText(userBean.getNickname());
            }

            UserBean[] favorers = mItem.getFavorer();
            // A null favorer array leaves the favorer section unchanged, and an empty array hides
            // it.
            if (favorers!=null){
                if (favorers.length==0){
                    mFavorerContentView.setVisibility(View.GONE);
                }else {
                    mFavorerContentView.setVisibility(View.VISIBLE);
                    // The count is shown as the number followed by "人", so 12 gives "12人". A count
                    // of zero or less hides the text but still shows the avatars.
                    if (mItem.getFavorCount()>0){
                        mFavorerCountTv.setVisibility(View.VISIBLE);
                        mFavorerCountTv.setText(mItem.getFavorCount()+"人");
                    }else {
                        mFavorerCountTv.setVisibility(View.GONE);
                    }
                    // Old avatars are removed first so that repeated updateUi calls do not stack
                    // duplicates.
                    mFavorerLl.removeAllViews();
                    //显示6个喜欢列表头像
                    for (int i =0;i<MAX_FAVORER_COUNT&&i<favorers.length;i++){
                        BagFavorerItemView bagFavorerItemView = BagFavorerItemView.getInstance(getContext());
                        bagFavorerItemView.setItem(favorers[i]);
                        mFavorerLl.addViewWithParams(bagFavorerItemView);
                    }
                }
            }
        }
    }


    /**
     * Subscribing to RxView.clicks sets the view's click listener, which replaces the bound
     * listener that calls onAuthorClick.
     */
    public Observable<Void> getOnAuthorClick(){
        return RxView.clicks(mBagAuthorContentView);
    }

    @OnClick(R.id.bag_author_content_view)
    public void onAuthorClick(){
        // Nothing happens when there is no bag or the bag has no author.
        if (mItem==null||mItem.getUser()==null){
            return;
        }
        UserActivity.launch(getContext(),mItem.getUser());
    }
}
