/*
 * Shows the comments of one emoji bag as a tab page. Factory keeps the BagBean and builds the page
 * through newInstance, which stores the bag in the arguments for initData to restore. The
 * inherited comment screen is given "bag" as the comment type and the bag's id as the item id.
 * jointComments places the hot comments ahead of the fetched list.
 */
package com.brasara.emoji.bag.detail;

import android.os.Bundle;

import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.comment.CommentFragment;
import com.brasara.emoji.view.BaseFragment;

import java.util.List;

public class BagCommentFragment extends CommentFragment {

    /**
     * Null when the arguments carried no bag; getItemId then returns null.
     */
    protected BagBean mItem;

    public static BagCommentFragment newInstance(BagBean item) {
        BagCommentFragment fragment = new BagCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Factory getFactory(int tabName, BagBean bagBean) {
        Factory factory = new Factory(tabName, bagBean);
        return factory;
    }

    @Override
    protected int getResLayoutId() {
        return com.brasara.emoji.R.layout.comment_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (BagBean) getArguments().getSerializable("item_key");
    }

    @Override
    protected void jointComments(List<CommentBean> commentBeanList) {
        // Hot comments go in at index 0, keeping their own order, ahead of the fetched ones. For
        // example, hot [h1, h2] with fetched [c1] gives [h1, h2, c1]. A null or empty hot list
        // leaves the list untouched.
        if (getHotComments() != null && !getHotComments().isEmpty()){
            commentBeanList.addAll(0, getHotComments());
        }
    }

    @Override
    protected String getCommentType() {
        return "bag";
    }

    @Override
    protected String getItemId() {
        return mItem == null ? null : mItem.getId();
    }

    /**
     * Holds the bag until a tab page is needed, so each createFragment call builds a new fragment
     * for the same bag.
     */
    public static class Factory extends BaseFragment.Factory {
        private BagBean mBagBean;
        public Factory(int tabNameResid, BagBean bagBean) {
            super(tabNameResid);
            mBagBean = bagBean;
        }

        @Override
        protected BaseFragment createFragment() {
            return BagCommentFragment.newInstance(mBagBean);
        }
    }
}
