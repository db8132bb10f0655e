/*
 * Acts as a relative-layout container that holds one ShareContentView and passes its five click
 * observables straight through. Callers can listen for share clicks without reaching into the
 * inner view.
 */
package com.brasara.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.Bind;

import com.brasara.emoji.R;

import rx.Observable;

public class ShareView extends BaseRelativeLayoutView {

    @Bind(R.id.share_content_view)
    ShareContentView mShareContentView;

    /**
     * Inflates share_view without a parent and casts its root to ShareView.
     */
    public static ShareView getInstance(LayoutInflater inflater) {
        return (ShareView) inflater.inflate(R.layout.share_view, null);
    }

    public static ShareView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each getter delegates to the bound inner view, so it must be called after binding and before
     * unbinding, while mShareContentView is not null.
     */
    public Observable<Void> getOnQQClick() {
        return mShareContentView.getOnQQClick();
    }

    public Observable<Void> getOnQQZoneClick() {
        return mShareContentView.getOnQQZoneClick();
    }

    public Observable<Void> getOnWXSessionClick() {
        return mShareContentView.getOnWXSessionClick();
    }

    public Observable<Void> getOnWXTimelineClick() {
        return mShareContentView.getOnWXTimelineClick();
    }

    public Observable<Void> getOnMoreClick() {
        return mShareContentView.getOnMoreClick();
    }
}
