/*
 * A top bar with a back area and a back label. getOnBackClick reports taps on the back area, and
 * setBackText sets the label. It is built by inflating back_top_view via getInstance and has its
 * fields filled by its binder. It is the parent of the top views that add right-hand controls.
 */
package com.brasara.emoji.view.top;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseRelativeLayoutView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class BackTopView extends BaseRelativeLayoutView {
    @Bind(R.id.back_view)
    View mBackView;
    @Bind(R.id.back_tv)
    TextView mBackTextView;

    public static BackTopView getInstance(LayoutInflater inflater) {
        return (BackTopView) inflater.inflate(R.layout.back_top_view, null);
    }

    public static BackTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public BackTopView(Context context) {
        super(context);
    }

    public BackTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BackTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Skips silently while mBackTextView is unbound, so text set before binding is dropped rather
     * than kept.
     */
    public void setBackText(String backText) {
        if (mBackTextView != null) {
            mBackTextView.setText(backText);
        }
    }

    /**
     * Emits once per click on mBackView. Each subscription sets the view's click listener, so a
     * later subscriber replaces an earlier one.
     */
    public Observable<Void> getOnBackClick() {
        return RxView.clicks(mBackView);
    }
}
