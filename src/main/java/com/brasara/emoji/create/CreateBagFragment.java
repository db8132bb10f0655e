/*
 * Form holding the bag name and description inputs, optionally filled from an existing bag. The
 * bag arrives as a Serializable argument under "item_key", is read in initData and is copied into
 * both inputs in initView. The hosting activity reads the trimmed values through the two getters.
 */
package com.brasara.emoji.create;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.view.BaseFragment;

public class CreateBagFragment extends BaseFragment {
    @Bind(R.id.bag_name_et)
    CountEditText mNameEt;

    @Bind(R.id.bag_desc_et)
    CountEditText mDescEt;

    private BagBean mBagBean;

    /**
     * Create mode: no arguments are set, so initData leaves mBagBean null and the inputs start
     * empty.
     */
    public static CreateBagFragment newInstance() {
        CreateBagFragment fragment = new CreateBagFragment();
        return fragment;
    }

    public static CreateBagFragment newInstance(BagBean bagBean) {
        CreateBagFragment fragment = new CreateBagFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", bagBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.create_bag_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            mBagBean = (BagBean) getArguments().getSerializable("item_key");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Prefilling only in edit mode; setText runs each field's length watcher, so an existing
        // name longer than its limit is trimmed.
        if (mBagBean != null) {
            mNameEt.setText(mBagBean.getName());
            mDescEt.setText(mBagBean.getDesc());
        }
    }

    /**
     * Leading and trailing whitespace is removed, so the caller sees an all-space name as empty.
     */
    public String getNameText() {
        return  mNameEt.getText().toString().trim();
    }

    public String getDescText() {
        return mDescEt.getText().toString().trim();
    }
}
