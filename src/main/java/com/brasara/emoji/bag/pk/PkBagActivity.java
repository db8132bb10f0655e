/*
 * Shows the bag list for one category: launch packs the category into the intent, and initData
 * reads it back. The title and the list fragment are both built from that category, so launch is
 * the expected way to open this screen.
 */
package com.brasara.emoji.bag.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasara.emoji.R;
import com.brasara.emoji.bag.BagListActivity;
import com.brasara.emoji.bean.CategoryBean;
import com.brasara.emoji.view.BaseFragment;

public class PkBagActivity extends BagListActivity {

    private static final String tag = "PkBagActivity";

    private CategoryBean mItem;

    /**
     * Stores the category under the same extra key that initData reads, so the category must be
     * serializable to travel in the bundle.
     */
    public static void launch(Context context, CategoryBean item){
        Intent intent = new Intent(context, PkBagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (CategoryBean) getIntent().getSerializableExtra("item_key");
    }

    @Override
    protected BaseFragment getFragment() {
        return PkBaglistFragment.newInstance(mItem);
    }

    @Override
    protected String getTitleText() {
        // Falls back to the fixed pk_need string when no category arrived or the category has no
        // name.
        String title;
        if (mItem != null && mItem.getName() != null){
            title = mItem.getName();
        }else{
            title = getString(R.string.pk_need);
        }
        return title;
    }
}
