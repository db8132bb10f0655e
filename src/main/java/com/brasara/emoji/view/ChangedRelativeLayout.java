/*
 * Records the top coordinate at each layout that changed its bounds and tells an
 * OnLayoutChangedListener whether the view moved up or down since the last one.
 */
package com.brasara.emoji.view;

import android.content.Context;
import android.util.AttributeSet;

public class ChangedRelativeLayout extends BaseRelativeLayoutView {
    /**
     * Last top from a changed layout; 0 counts as not yet recorded, so no callback fires on the
     * first layout or after a layout at top 0.
     */
    protected int top;
    protected OnLayoutChangedListener listener;

    public ChangedRelativeLayout(Context context) {
        super(context);
    }

    public ChangedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChangedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public OnLayoutChangedListener getListener() {
        return listener;
    }

    public void setListener(OnLayoutChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed){
            if(top != 0){
                // Example: top goes from 800 to 400, so the listener gets true; a later move back
                // to 800 gives false.
                if(top > t){//布局上移
                    if(listener != null){
                        listener.onLayoutChanged(true);
                    }
                    top = t;
                }else if(top < t){//布局下移
                    if(listener != null){
                        listener.onLayoutChanged(false);
                    }
                }
            }
            top = t;
        }
    }

    public interface OnLayoutChangedListener{
        public void onLayoutChanged(boolean smallChanged);
    }
}
