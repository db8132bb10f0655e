/*
 * Mixes content rows with ad rows in one list. Content beans build and bind their own views as in
 * the base adapter, while each ad bean gets a freshly inflated container into which a native ad is
 * loaded. Load-more is checked after either kind of row.
 */
package com.brasara.emoji.model.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetro.polymers.ads.ADTool;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.comment.CommentItemView;
import com.brasara.emoji.mannager.UserLoginManager;

public class InsertAdAdapter<T extends ItemBean> extends BaseAdapter<T> {

    public InsertAdAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T itemBean = mItems.get(position);
        if (itemBean.getContentType() == ItemBean.ContentType.CONTENT) {
            // Only a recycled CommentItemView is reused for a content row.
            if (convertView != null && convertView instanceof CommentItemView) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                convertView = holder.view;
            } else {
                convertView = itemBean.createView(mContext);
                ViewHolder holder = new ViewHolder();
                holder.view = convertView;
                convertView.setTag(holder);
            }
            itemBean.updateView(convertView, position, itemBean);
        } else if (itemBean.getContentType() == ItemBean.ContentType.AD) {
            // Ad rows are never recycled: a new container is inflated on every call.
            View view = LayoutInflater.from(mContext).inflate(R.layout.fl_ad_container, null);
            FrameLayout fl = (FrameLayout) view.findViewById(R.id.rootView);
            // VIP users get no ads
            if (!UserLoginManager.isLogin() || !UserLoginManager.getUser().isVip()){
                // mContext is cast to Activity here, so this adapter must be built with an
                // Activity context when ad rows are present.
                ADTool.getADTool().getManager().loadNativeView((Activity)mContext, fl);
            }
            // Rows of any other content type return convertView unchanged, which may be null.
            convertView = view;
        }

        if (shouldLoadMore(position) && mHasMore && mListener != null) {
            mListener.onLoadMore();
        }
        return convertView;
    }


}
