/*
 * A comment input bar that switches between posting a new comment and replying to an existing one.
 * setItem stores the comment being replied to, or null for a new comment, and relabels the hint
 * and the send button to match. getOnSendCommentClick turns each send-button click into that
 * stored comment, so a subscriber can tell a reply from a new post. The text field and button are
 * filled by view binding, so the methods that touch them need binding to have run first.
 */
package com.brasara.emoji.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.view.ChangedRelativeLayout;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class CommentEtLayout extends ChangedRelativeLayout {

    @Bind(R.id.comment_content_et)
    EditText mCommentContentEt;
    @Bind(R.id.send_comment_view)
    TextView mSendCommentView;

    /**
     * Inflated with no parent, so the caller must attach the returned view; the root of
     * comment_et_layout must be this class or the cast fails.
     */
    public static CommentEtLayout getInstance(LayoutInflater inflater) {
        return (CommentEtLayout) inflater.inflate(R.layout.comment_et_layout, null);
    }

    public static CommentEtLayout getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public CommentEtLayout(Context context) {
        super(context);
    }

    public CommentEtLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentEtLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected CommentBean mItem;

    public CommentBean getItem() {
        return mItem;
    }

    public void setItem(CommentBean item) {
        this.mItem = item;
        updateUi();
    }

    private void updateUi() {
        if (mItem == null) {
            mCommentContentEt.setHint(R.string.input_comment_content);
            mSendCommentView.setText(R.string.send_comment);
        } else {
            // A reply puts the target comment's user nickname in the hint, so a reply target needs
            // a non-null user.
            mCommentContentEt.setHint("回复 " + mItem.getUser().getNickname());
            mSendCommentView.setText(R.string.reply_comment);
        }
    }

    public Observable<CommentBean> getOnSendCommentClick() {
        return RxView.clicks(mSendCommentView).map(new BaseFun1<Void, CommentBean>() {

            @Override
            public CommentBean call(Void aVoid) {
                super.call(aVoid);
                // Reads mItem when the click happens, not when the stream is subscribed, so a
                // later setItem changes what the next click emits; a null emission means a new
                // top-level comment.
                return mItem;
            }

        });
    }

    public String getCommentContentText() {
        return mCommentContentEt.getText().toString();
    }

    public void setCommentContentText(String content) {
        mCommentContentEt.setText(content);
    }


    public void setEtFocus() {
        if (mCommentContentEt != null) {
            mCommentContentEt.setFocusableInTouchMode(true);
            mCommentContentEt.requestFocus();
        }
    }

}
