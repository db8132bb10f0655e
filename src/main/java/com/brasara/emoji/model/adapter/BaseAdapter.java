/*
 * Keeps an ordered list of item beans behind a ListView adapter and lets each bean build and fill
 * its own row view. Every mutator changes mItems and then calls notifyDataSetChanged so the
 * attached list redraws; null or empty input is ignored, and an out-of-range insert index is
 * logged and turned into an append. getView recycles rows through a ViewHolder stored as the view
 * tag. After binding a row it asks shouldLoadMore whether the row is near the tail, and fires the
 * OnLoadMoreListener while mHasMore is set. Subclasses reuse the list, the flags and the load-more
 * check.
 */
package com.brasara.emoji.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter<T extends ItemBean> extends android.widget.BaseAdapter {
    protected Context mContext;

    /**
     * getView reads this as a boolean, so a null value makes it throw on unboxing; set it to false
     * to stop further load-more callbacks.
     */
    protected Boolean mHasMore = true;
    /**
     * Distance from the end of the list at which a shown row triggers onLoadMore; see
     * shouldLoadMore.
     */
    protected int mLoadMoreLastIndex = Const.Params.DEFAULT_LOAD_MORE_INDEX;

    public Boolean getHasMore() {
        return mHasMore;
    }

    public void setHasMore(Boolean mHasMore) {
        this.mHasMore = mHasMore;
    }

    public int getLoadMoreLastIndex() {
        return mLoadMoreLastIndex;
    }

    public void setLoadMoreLastIndex(int mLoadMoreLastIndex) {
        this.mLoadMoreLastIndex = mLoadMoreLastIndex;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setListener(OnLoadMoreListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the live backing list, so changes made through it skip notifyDataSetChanged.
     */
    public List<T> getItems() {
        return mItems;
    }

    protected List<T> mItems = new ArrayList<>();
    protected OnLoadMoreListener mListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mItems.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Example: with 3 items, index 3 inserts at the end normally, while index 5 or -1 logs the
     * error and appends the whole batch at the end instead.
     */
    public void addItems(int index, final List<T> items) {
        if (items != null && !items.isEmpty()) {
            if (index >= 0 && index <= mItems.size()) {
                mItems.addAll(index, items);
                notifyDataSetChanged();
            } else {
                LogUtil.e(tag, "IndexOutOfBoundsException while add item in " + index + ", list size = " + mItems.size());
                mItems.addAll(items);
                notifyDataSetChanged();
            }
        }
    }

    public void addItems(final List<T> items) {
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItem(int index, final T t) {
        if (t != null) {
            if (index >= 0 && index <= mItems.size()) {
                mItems.add(index, t);
                notifyDataSetChanged();
            } else {
                LogUtil.e(tag, "IndexOutOfBoundsException while add item in " + index + ", list size = " + mItems.size());
                mItems.add(t);
                notifyDataSetChanged();
            }
        }
    }

    public void addItem(final T t) {
        if (t != null) {
            mItems.add(t);
            notifyDataSetChanged();
        }
    }

    public void remove(T t) {
        if (t != null) {
            mItems.remove(t);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the add methods, a bad index is only logged: nothing is removed and the view is not
     * notified.
     */
    public void removeAt(int index) {
        if (index >= 0 && index < mItems.size()) {
            mItems.remove(index);
            notifyDataSetChanged();
        } else {
            LogUtil.e(tag, "IndexOutOfBoundsException while remove in " + index + ", list size = " + mItems.size());
        }
    }

    /**
     * With null or empty input the list is cleared; either way the view is told.
     */
    public void reset(final List<T> items) {
        mItems.clear();
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    // true when the row lies mLoadMoreLastIndex items before the end of the list
    public boolean shouldLoadMore(int index) {
        // Example: with 20 items and mLoadMoreLastIndex 5, row 15 returns true; any index greater
        // than the item count also returns true.
        return getCount() < index || index == getCount() - mLoadMoreLastIndex;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        T item = null;
        if (position <= mItems.size() - 1 && position >= 0) {
            item = mItems.get(position);
        } else {
            LogUtil.e(tag, "position = " + position + ", mItems size = " + mItems.size());
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads mItems directly, so position must be in range; getItem's logging fallback does not
        // apply here.
        T t = mItems.get(position);
        ViewHolder holder;
        View view;
        // A recycled view is reused only if it carries a tag, which this method sets to its
        // ViewHolder; the tag is cast without a type check.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            view = t.createView(mContext);
            holder = new ViewHolder();
            holder.view = view;
            holder.view.setTag(holder);
        }
        t.updateView(holder.view, position, t);
        // Runs each time the threshold row is bound, so the listener can be called more than once
        // for the same position.
        if (shouldLoadMore(position) && mHasMore && mListener != null) {
            mListener.onLoadMore();
        }
        return holder.view;
    }

    /**
     * Static, so log calls in this class always use this value even when a subclass declares its
     * own tag.
     */
    protected static String tag = "BaseAdapter";

    protected class ViewHolder {
        public View view;

    }
}
