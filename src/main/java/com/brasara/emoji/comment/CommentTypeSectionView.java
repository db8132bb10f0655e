/*
 * List row that heads a group of comments, drawn from a marker CommentBean rather than a real
 * comment. updateUi reads the bound item, picks the hot or new icon and title from its comment
 * type, and shows or hides the add-comment control from the bean's flag. getOnAddCommentClick
 * exposes clicks on that control as a stream for the list to react to.
 */
package com.brasara.emoji.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class CommentTypeSectionView extends ItemRelativeLayoutView<CommentBean> {

    private static final String tag = CommentTypeSectionView.class.getSimpleName();
    @Bind(R.id.comment_type_iv)
    ImageView mIconIv;
    @Bind(R.id.comment_type_tv)
    TextView mTypeNameTv;
    @Bind(R.id.add_comment_view)
    View mAddCommentView;

    public static CommentTypeSectionView getInstance(LayoutInflater inflater) {
        return (CommentTypeSectionView) inflater.inflate(R.layout.comment_type_section_view, null);
    }

    public static CommentTypeSectionView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public CommentTypeSectionView(Context context) {
        super(context);
    }

    public CommentTypeSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTypeSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentTypeSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateUi() {
        // A null item leaves the views unchanged; a type other than HOT or NEW keeps whatever icon
        // and title were set before.
        if (mItem != null) {
            if (mItem.getCommentType() == CommentBean.CommentType.HOT) {
                mIconIv.setImageResource(R.drawable.comment_hot_icon);
                mTypeNameTv.setText(getContext().getString(R.string.comment_hot));
            }
            if (mItem.getCommentType() == CommentBean.CommentType.NEW) {
                mIconIv.setImageResource(R.drawable.comment_new_icon);
                mTypeNameTv.setText(getContext().getString(R.string.comment_new));
            }
            // Visibility comes from the bean, so a change made through setAddCommentViewVisibility
            // lasts only until the next updateUi.
            if (mItem.isAddCommentShow()) {
                mAddCommentView.setVisibility(View.VISIBLE);
            } else {
                mAddCommentView.setVisibility(View.GONE);
            }
        }
    }

    public void setAddCommentViewVisibility(int visibility) {
        // The null check lets this be called before binding without failing.
        if (mAddCommentView != null) {
            mAddCommentView.setVisibility(visibility);
        }
    }

    public Observable<Void> getOnAddCommentClick() {
        // The view must be bound before this is called; each click on the control emits one event.
        return RxView.clicks(mAddCommentView);
    }

}
