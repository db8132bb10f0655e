/*
 * Renders one bag row: cover, name, description, an ownership badge, a download badge, a lock icon
 * and optional right-hand edit and delete controls, all driven by the bound BagBean in mItem.
 * updateUi sets each visibility from the bean's flags. initData subscribes to unlock events on the
 * RxBus so a matching row drops its lock, and onDetachedFromWindow ends that subscription. Delete
 * asks for confirmation, sends the cancel-collection request, then broadcasts the removal and
 * drops the local favored record. A server error with code 4 logs the user out.
 */
package com.brasara.emoji.bag;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.ixdetro.view.dialog.CustomAlertDialog;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.create.CreateBagAvtivity;
import com.brasara.emoji.event.BagCollectionCancelEvent;
import com.brasara.emoji.event.BagUnlockEvent;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BagItemView extends ItemRelativeLayoutView<BagBean> {

    /**
     * Corner radius handed to loadImageShape for the rectangular cover.
     */
    private static final int IMAGE_RADIUS = 9;

    @Bind(R.id.bag_cover_iv)
    SimpleDraweeView mCoverIv;
    @Bind(R.id.bag_desc_tv)
    TextView mDescTv;
    @Bind(R.id.bag_name_tv)
    TextView mNameTv;
    @Bind(R.id.bag_delete_view)
    View mDeleteView;
    @Bind(R.id.bag_edit_view)
    View mEditView;
    @Bind(R.id.split_line)
    View mSplitlineView;
    @Bind(R.id.right_view)
    View mRightView;
    @Bind(R.id.bag_own_tv)
    View mOwnView;
    @Bind(R.id.bag_lock_iv)
    SimpleDraweeView mLockIv;
    @Bind(R.id.is_down_view)
    View mIsDownloadView;

    /**
     * Created in initData and released in onDetachedFromWindow.
     */
    private Subscription mUnLockSubscription;

    public static BagItemView getInstance(LayoutInflater inflater) {
        // The layout is inflated with no parent, so its root must itself be a BagItemView for the
        // cast to succeed, and the root's XML layout params are not applied.
        return (BagItemView) inflater.inflate(R.layout.bag_item_view, null);
    }

    public static BagItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public BagItemView(Context context) {
        super(context);
    }


    public BagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BagItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initData() {
        super.initData();
        // Events are observed on the main thread because onNext changes view visibility.
        mUnLockSubscription = RxBus.getDefault().toObserverable(BagUnlockEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BagUnlockEvent>() {
            @Override
            public void onNext(BagUnlockEvent bagUnlockEvent) {
                BagBean bagBean = bagUnlockEvent.getmBagBean();
                // Bags are matched by id, not by reference, because the event carries its own
                // bean; any null id or missing item skips the update.
                if (bagBean != null && bagBean.getId() != null && mItem != null && bagBean.getId().equals(mItem.getId())) {
                    mItem.setLocked(false);
                    mLockIv.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    protected void updateUi() {
        if (mItem != null) {
            // The download badge appears only when the bag is downloaded and the bean also asks
            // for the badge.
            mIsDownloadView.setVisibility(mItem.isDownload() && mItem.isShowDownload() ? VISIBLE : GONE);

            // Falls back to 300x300 when the cover has no fixed size. MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) fail the > 0 check below, so the defaults are kept.
            int w = 300;
            int h = 300;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverIv.getLayoutParams();
            if (params != null && params.width > 0 && params.height > 0) {
                w = params.width;
                h = params.height;
            }
            // Draws a 1dp border in the line colour around the cover.
            FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder(getContext().getResources().getColor(R.color.c_line), DeviceUtil.dip2px(getContext(), 1));
            // Loads the static cover as a rounded rectangle on a white background, sized w by h.
            FrescoUtil.loadImageShape(mItem.getStaticCover(), mCoverIv, FrescoUtil.ShapeType.RECTANGLE, IMAGE_RADIUS, border, getContext().getResources().getColor(R.color.WHITE), w, h);

            mNameTv.setText(mItem.getName());
            mNameTv.setText(mItem.getName());
            mDescTv.setText(mItem.getDesc());

            // Sets a first value for the own badge; the showRight branch below may still change
            // it.
            if (mItem.isOwn()) {
                mOwnView.setVisibility(VISIBLE);
            } else {
                mOwnView.setVisibility(GONE);
            }

            // With the right-hand controls shown, edit and its split line appear only for owned
            // bags, and the own badge is hidden. For example, own=true and showRight=true gives
            // edit, split line and right view visible, with the badge gone.
            if (mItem.isShowRight()) {
                if (mItem.isOwn()) {
                    mEditView.setVisibility(VISIBLE);
                    mSplitlineView.setVisibility(VISIBLE);
                } else {
                    mEditView.setVisibility(GONE);
                    mSplitlineView.setVisibility(GONE);
                }

                mRightView.setVisibility(VISIBLE);
                mOwnView.setVisibility(GONE);
            } else {
                mRightView.setVisibility(GONE);

                if (mItem.isOwn()) {
                    mOwnView.setVisibility(VISIBLE);
                } else {
                    mOwnView.setVisibility(GONE);
                }
            }


            // The lock icon is hidden on every update, whatever the bean's locked flag says.
            mLockIv.setVisibility(View.GONE);
        }

    }

    public Observable<Void> getOnDeleteClick() {
        // Subscribing sets RxView's own click listener on mDeleteView, which replaces the one that
        // calls onDeleteClick.
        return RxView.clicks(mDeleteView);
    }

    @OnClick(R.id.bag_edit_view)
    public void onEditClick() {
        if (mItem != null) {
            // Opens the create screen with the current bean so the bag can be edited.
            CreateBagAvtivity.launch(getContext(), mItem);
        }
    }

    @OnClick(R.id.bag_delete_view)
    public void onDeleteClick() {

        if (mItem != null) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
            builder.setMessage(R.string.delete_bag);
            builder.setCancelable(true);
            // Marks the cancel button as the selected choice in the dialog.
            builder.setNegativeButtonSelected(true);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the request starts, so it is never shown
                    // while the request is pending.
                    dialog.dismiss();
                    deleteBag();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    private void deleteBag() {
        // Without a non-empty id nothing is sent and the user gets no feedback.
        if (mItem != null && !TextUtils.isEmpty(mItem.getId())) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("bag_id", mItem.getId());
            BagObservable.cancelCollectionBag(requestParams).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    ToastUtil.showToast(getContext(), R.string.delete_success);
                    // Other screens learn of the removal through this event; the view does not
                    // remove itself.
                    RxBus.getDefault().post(new BagCollectionCancelEvent(mItem));
                    String uid = UserLoginManager.getLoginUid();
                    if (!TextUtils.isEmpty(uid) && mItem != null && !TextUtils.isEmpty(mItem.getId())) {
                        // The favored key is the uid joined with the bag id. For example, uid "12"
                        // and bag "34" give "1234".
                        FavoredManager.removeFavored(uid + mItem.getId());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The base subscriber's error handling runs before the toasts and logout
                    // below.
                    super.onError(e);
                    if (e instanceof BaseCodeException) {
                        // code 4: session no longer valid, log the user out
                        if (((BaseCodeException) e).getCode() == 4) {
                            HttpConfig.resetSession("");
                            UserLoginManager.logout(getContext());
                            RxBus.getDefault().post(new LoginOutEvent());
                            UserLoginActivity.launch(getContext());
                        }

                        // Any BaseCodeException with a message is shown, code 4 included. All
                        // other errors get the generic delete-failed text.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showToast(getContext(), e.getMessage());
                        }
                    } else {
                        ToastUtil.showToast(getContext(), R.string.delete_fail);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The check keeps a second detach from unsubscribing again and covers the case where
        // initData never ran.
        if (mUnLockSubscription != null && !mUnLockSubscription.isUnsubscribed()) {
            mUnLockSubscription.unsubscribe();
        }
    }
}
