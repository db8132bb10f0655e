/*
 * A menu view whose two entries act on the bag given through setItem. Share hands the bag to
 * PopWindowManager's share pop. Collect closes the pop and posts a CollectionEmojiBagEvent on the
 * default RxBus. getInstance inflates the view from its layout. setItem should run before either
 * entry is tapped, or the bag passed on is null.
 */
package com.brasara.emoji.view.top;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.event.CollectionEmojiBagEvent;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.pop.PopWindowManager;
import com.brasara.emoji.view.BaseLinearLayoutView;

/**
 * Menu of the bag detail's "more" button: share the bag (opens the share pop) or collect it (the
 * detail screen collects on CollectionEmojiBagEvent).
 */
public class DetailTopPopMoreView extends BaseLinearLayoutView {
    /**
     * Read only when an entry is tapped, so the latest setItem call decides which bag is used.
     */
    private BagBean mItem;

    public static DetailTopPopMoreView getInstance(Context context) {
        // Inflated without a parent, so the caller places it, for example in a pop window. The
        // cast holds only if the layout's root element is this class.
        return (DetailTopPopMoreView) LayoutInflater.from(context).inflate(R.layout.detail_top_pop_more_view, null);
    }

    public DetailTopPopMoreView(Context context) {
        super(context);
    }

    public DetailTopPopMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTopPopMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(21)
    public DetailTopPopMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setItem(BagBean item) {
        mItem = item;
    }

    @Override
    protected void initView() {
        // The share handler casts the context to Activity, so the view must be inflated with an
        // Activity context. android.R.id.content is that activity's content root.
        findViewById(R.id.pop_more_share_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share pop replaces this one, anchored on the screen rather than on this view.
                PopWindowManager.showSharePop(((Activity) getContext()).findViewById(android.R.id.content), mItem);
            }
        });
        findViewById(R.id.pop_more_collection_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop is dismissed first. The event then goes out carrying the bag held at tap
                // time.
                PopWindowManager.dismiss();
                RxBus.getDefault().post(new CollectionEmojiBagEvent(mItem));
            }
        });
    }
}
