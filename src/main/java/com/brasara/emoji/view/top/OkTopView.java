/*
 * A back top bar with an OK control whose click stream is throttled. It is built by inflating
 * ok_top_view through getInstance, and its binder fills mOkView beside the inherited back fields.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class OkTopView extends BackTopView {
    @Bind(R.id.ok_view)
    View mOkView;

    public static OkTopView getInstance(LayoutInflater inflater) {
        return (OkTopView) inflater.inflate(R.layout.ok_top_view, null);
    }

    public static OkTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public OkTopView(Context context) {
        super(context);
    }

    public OkTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OkTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OkTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * throttleFirst passes the first click, then drops any others for 5000 ms after it. For
     * example, clicks at 0 s, 2 s and 6 s emit only at 0 s and 6 s. RxJava runs that timer on its
     * computation scheduler by default.
     */
    public Observable<Void> getOnOkClick() {
        return RxView.clicks(mOkView).throttleFirst(5000L, TimeUnit.MILLISECONDS);
    }

}
