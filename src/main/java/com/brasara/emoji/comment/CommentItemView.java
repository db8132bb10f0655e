/*
 * A row view for one comment, built from its layout by getInstance. initView finds the child views
 * and wires two clicks, and updateUi fills the children from mItem. A tap on the row posts the
 * comment on the RxBus for whoever opens the reply. The up-vote button goes through upComment,
 * which needs a logged-in user and changes the item in place before redrawing.
 */
package com.brasara.emoji.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.event.CommentItemClickEvent;
import com.brasara.emoji.mannager.CommentUpedManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.CommentObservable;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdetro.util.TimeUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;

/**
 * One comment: author, time, the user replied to, text and up-votes. A tap on the row asks for a
 * reply (CommentItemClickEvent); the up-vote is sent once and remembered in CommentUpedManager.
 */
public class CommentItemView extends ItemRelativeLayoutView<CommentBean> {

    private SimpleDraweeView mAvatarIv;
    private TextView mNameTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    private View mUpView;
    private ImageView mUpIv;
    private TextView mUpCountTv;

    /**
     * Inflates without a parent, so the caller sets the layout params when it adds the row. The
     * layout's root must be a CommentItemView, or the cast fails.
     */
    public static CommentItemView getInstance(LayoutInflater inflater) {
        return (CommentItemView) inflater.inflate(R.layout.comment_item_view, null);
    }

    public static CommentItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        mAvatarIv = (SimpleDraweeView) findViewById(R.id.comment_avatar_iv);
        mNameTv = (TextView) findViewById(R.id.comment_name_tv);
        mTimeTv = (TextView) findViewById(R.id.comment_time_tv);
        mContentTv = (TextView) findViewById(R.id.comment_content_tv);
        mUpView = findViewById(R.id.comment_up_ll);
        mUpIv = (ImageView) findViewById(R.id.comment_up_iv);
        mUpCountTv = (TextView) findViewById(R.id.comment_up_count_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any item is bound posts nothing.
                if (mItem != null) {
                    RxBus.getDefault().post(new CommentItemClickEvent(mItem));
                }
            }
        });
        mUpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upComment();
            }
        });
    }

    /**
     * A comment counts as voted when either the server's flag or the ids saved on this device say
     * so. A vote made here therefore still shows after the list is loaded again.
     */
    private boolean isUped() {
        return mItem.isUped() || CommentUpedManager.isUped(mItem.getId());
    }

    /**
     * Returns early when there is no item or a vote already exists, so a second tap never sends a
     * second request or adds to the count twice.
     */
    private void upComment() {
        if (mItem == null || isUped()) {
            return;
        }
        if (!UserLoginManager.isLogin()) {
            ToastUtil.showToast(getContext(), R.string.login_please_login);
            UserLoginActivity.launch(getContext());
            return;
        }
        // The request is sent, and the local state changes at once without waiting for the answer.
        // The saved id keeps isUped true for this comment in any row that shows it later.
        CommentObservable.upComment(mItem.getId());
        CommentUpedManager.addUped(mItem.getId());
        CommentUpedManager.save(getContext());
        mItem.setUped(true);
        // For example, a count of 4 shows 5 right after the tap.
        mItem.setFavorCount(mItem.getFavorCount() + 1);
        updateUi();
    }

    @Override
    protected void updateUi() {
        if (mItem == null) {
            return;
        }
        // With no user, the avatar and name keep whatever the view showed before.
        if (mItem.getUser() != null) {
            FrescoUtil.loadImageShape(mItem.getUser().getAvatar(), mAvatarIv, FrescoUtil.ShapeType.CIRCLE, 0.0F, 100, 100);
            mNameTv.setText(mItem.getUser().getNickname());
        }
        // An empty time leaves the time text blank instead of passing it to TimeUtil.
        mTimeTv.setText(TextUtils.isEmpty(mItem.getTime()) ? "" : TimeUtil.timeBeforeNow(mItem.getTime()));
        // A reply gets the replied-to user's nickname as a prefix before its text.
        if (mItem.getReplyUser() != null) {
            mContentTv.setText("回复 " + mItem.getReplyUser().getNickname() + "：" + mItem.getContent());
        } else {
            mContentTv.setText(mItem.getContent());
        }
        // The icon's selected state follows isUped, so a vote from either source shows.
        mUpIv.setSelected(isUped());
        mUpCountTv.setText(String.valueOf(mItem.getFavorCount()));
    }
}
