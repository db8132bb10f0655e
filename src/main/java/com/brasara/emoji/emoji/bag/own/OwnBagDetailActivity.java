/*
 * Opens the detail screen for a bag the user owns, passing the bag under "item_key", and builds an
 * emoji tab and a comment tab from it.
 */
package com.brasara.emoji.emoji.bag.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasara.emoji.R;
import com.brasara.emoji.bag.detail.BagCommentFragment;
import com.brasara.emoji.bag.detail.BagDetailActivity;
import com.brasara.emoji.bean.BagBean;

public class OwnBagDetailActivity extends BagDetailActivity {

    public static void launch(Context context, BagBean item) {
        Intent intent = new Intent(context,OwnBagDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key",item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initPageFactorys() {
        // A null bag closes the screen before any page factory is added, so no tab is built
        // without a bag.
        if(mItem == null){
            finish();
        }else{
            addPageFactory(OwnBagEmojiFragment.getFactory(R.string.emoji, mItem));
            addPageFactory(BagCommentFragment.getFactory(R.string.comment, mItem));
        }
    }

}
