/*
 * A back top bar with one extra report control. Inflating emoji_detail_back_top_view through
 * getInstance yields it, and its binder fills mReportView beside the inherited back fields. Back
 * taps and report taps each reach callers as their own Observable.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class EmojiDetailTopView extends BackTopView {
    @Bind(R.id.report_view)
    View mReportView;

    /**
     * The cast needs the layout's root element to be an EmojiDetailTopView. The null parent leaves
     * layout params to whatever later adds the view.
     */
    public static EmojiDetailTopView getInstance(LayoutInflater inflater) {
        return (EmojiDetailTopView) inflater.inflate(R.layout.emoji_detail_back_top_view, null);
    }

    public static EmojiDetailTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public EmojiDetailTopView(Context context) {
        super(context);
    }

    public EmojiDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiDetailTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each click on mReportView emits once, with no throttling, unlike OkTopView's OK stream.
     */
    public Observable<Void> getOnReportClick() {
        return RxView.clicks(mReportView);
    }
}
