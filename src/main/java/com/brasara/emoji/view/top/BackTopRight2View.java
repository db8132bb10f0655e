/*
 * A back top bar with two extra clickable views, right_view1 and right_view2, plus an icon
 * ImageView for each. Clicks on the two views are exposed as Observables, the first carrying the
 * clicked view itself. Icon setters change each icon's background, selected state and visibility.
 * It is built by inflating back_top_right_2_view via getInstance. The icon setters skip silently
 * while fields are unbound, but the click getters need them bound.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class BackTopRight2View extends BackTopView {
    @Bind(R.id.right_view1)
    View mView1;
    @Bind(R.id.right_icon1)
    ImageView mIconView1;

    @Bind(R.id.right_view2)
    View mView2;
    @Bind(R.id.right_icon2)
    ImageView mIconView2;

    public static BackTopRight2View getInstance(LayoutInflater inflater) {
        return (BackTopRight2View) inflater.inflate(R.layout.back_top_right_2_view, null);
    }

    public static BackTopRight2View getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public BackTopRight2View(Context context) {
        super(context);
    }

    public BackTopRight2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTopRight2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackTopRight2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Maps each click to mView1, read when the click arrives, so subscribers receive the view that
     * was tapped rather than a Void.
     */
    public Observable<View> getOnRightView1Click() {
        return RxView.clicks(mView1).map(new BaseFun1<Void, View>() {
            @Override
            public View call(Void aVoid) {
                return mView1;
            }
        });
    }

    public Observable<Void> getOnRightView2Click() {
        return RxView.clicks(mView2);
    }

    /**
     * Uses setBackgroundResource, so resId replaces the ImageView's background, not its image
     * source. Does nothing while mIconView1 is null.
     */
    public void setIcon1(int resId) {
        if (mIconView1 != null) {
            mIconView1.setBackgroundResource(resId);
        }
    }

    public void setIcon2(int resId) {
        if (mIconView2 != null) {
            mIconView2.setBackgroundResource(resId);
        }
    }

    /**
     * Only the selected flag changes. How it looks depends on the drawable set through setIcon2.
     */
    public void setIcon2Selected(boolean isActive) {
        if (mIconView2 != null) {
            mIconView2.setSelected(isActive);
        }
    }

    /**
     * Returns false when mIconView2 is not bound, so an unbound view reads as unselected.
     */
    public boolean isIcon2Selected() {
        if(mIconView2 != null) {
            return mIconView2.isSelected();
        }
        return false;
    }

    /**
     * Applies the same value to icon 1 and then icon 2. Only the two ImageViews change; mView1 and
     * mView2 keep their own visibility.
     */
    public void setInconVisibility(int visibility) {
        setIncon1Visibility(visibility);
        setIncon2Visibility(visibility);
    }

    public void setIncon2Visibility(int visibility) {
        if (mIconView2 != null) {
            mIconView2.setVisibility(visibility);
        }
    }

    public void setIncon1Visibility(int visibility) {
        if (mIconView1 != null) {
            mIconView1.setVisibility(visibility);
        }
    }
}
