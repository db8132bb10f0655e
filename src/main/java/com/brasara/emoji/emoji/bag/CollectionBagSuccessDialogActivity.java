/*
 * Started through launch with the bag as a Serializable extra. onCreate reads the bag back, puts
 * its name into the success message and closes when the OK view is tapped.
 */
package com.brasara.emoji.emoji.bag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.view.BaseActivity;

/**
 * Dialog telling that the bag was favoured.
 */
public class CollectionBagSuccessDialogActivity extends BaseActivity {

    public static void launch(Context context, BagBean item) {
        Intent intent = new Intent(context, CollectionBagSuccessDialogActivity.class);
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads with getSerializableExtra.
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_bag_success_dialog_activity);
        BagBean item = (BagBean) getIntent().getSerializableExtra("item_key");
        TextView msgTv = (TextView) findViewById(R.id.collection_bag_msg_tv);
        // A missing bag or a null name fills the message's placeholder with an empty string
        // instead of throwing.
        msgTv.setText(getString(R.string.collection_bag_success_msg, item == null || item.getName() == null ? "" : item.getName()));
        findViewById(R.id.collection_bag_ok_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
