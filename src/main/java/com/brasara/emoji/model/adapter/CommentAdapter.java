/*
 * Shows a comment list made of two kinds of rows: comment content rows, built and bound by each
 * CommentBean, and section header rows for hot and other comment groups. getView picks the path
 * from the bean's comment type, and headers come from getSectionHeaderView, which builds each
 * header view once and keeps it in a field. Tapping add-comment on a header posts an
 * AddCommentClickEvent carrying the id given to the constructor.
 */
package com.brasara.emoji.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.comment.CommentItemView;
import com.brasara.emoji.comment.CommentTypeSectionView;
import com.brasara.emoji.event.AddCommentClickEvent;
import com.brasara.emoji.model.rxjava.RxBus;

import rx.functions.Action1;

public class CommentAdapter extends BaseAdapter<CommentBean> {

    /**
     * Target id carried by every AddCommentClickEvent this adapter posts.
     */
    private String id;
    private CommentTypeSectionView mSectionHotView;
    private CommentTypeSectionView mSectionNewView;
    private static final String tag = "CommentAdapter";

    public CommentAdapter(Context context, String id) {
        super(context);
        this.id = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentBean commentBean = mItems.get(position);
        View view;
        if (commentBean.getCommentType() == CommentBean.CommentType.CONTENT){
            // A recycled view is reused only when it is a CommentItemView, and its tag must then
            // hold a ViewHolder.
            if (convertView != null && convertView instanceof CommentItemView) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                view = holder.view;
            } else {
                view = commentBean.createView(mContext);
                ViewHolder holder = new ViewHolder();
                holder.view = view;
                view.setTag(holder);
            }
            commentBean.updateView(view, position, commentBean);
        }
        else {
            view = getSectionHeaderView(mContext,commentBean);
        }


        if (shouldLoadMore(position) && mHasMore && mListener != null) {
            mListener.onLoadMore();
        }
        return view;
    }

    public View getSectionHeaderView(Context context, CommentBean commentBean) {

        View view;
        // Built on every call but subscribed only when a header view is first created.
        Action1<Void> onAddCommentClick = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                RxBus.getDefault().post(new AddCommentClickEvent(id));
            }
        };
        // HOT gets its own header; every other non-content type shares the mSectionNewView header.
        if (commentBean.getCommentType() == CommentBean.CommentType.HOT){
            // Once cached, the header keeps the bean it was first set with; later beans of the
            // same type are not applied to it.
            if (mSectionHotView != null){
                view = mSectionHotView;
            }
            else {
                mSectionHotView = CommentTypeSectionView.getInstance(context);
                mSectionHotView.setItem(commentBean);
                mSectionHotView.getOnAddCommentClick().subscribe(onAddCommentClick);
                view = mSectionHotView;
            }
        }
        else {
            if (mSectionNewView != null){
                view = mSectionNewView;
            }
            else {
                mSectionNewView = CommentTypeSectionView.getInstance(context);
                mSectionNewView.setItem(commentBean);
                mSectionNewView.getOnAddCommentClick().subscribe(onAddCommentClick);
                view = mSectionNewView;
            }
        }
        return view;
    }
}
