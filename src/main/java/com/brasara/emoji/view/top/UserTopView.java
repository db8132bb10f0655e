/*
 * A top bar for the user screen. It hides the back button, puts a settings icon in the first right
 * slot and a feedback icon in the second, and exposes clicks on both slots as Observable<Void>
 * streams. The static factories inflate user_top_view with no parent.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.model.rxjava.BaseFun1;

import rx.Observable;

public class UserTopView extends BackTopRight2View {
    public static UserTopView getInstance(LayoutInflater inflater) {
        return (UserTopView) inflater.inflate(R.layout.user_top_view, null);
    }
    public static UserTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public UserTopView(Context context) {
        super(context);
    }

    public UserTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        // GONE removes the back view from layout entirely, so it takes no space and the bar shows
        // only the right icons.
        mBackView.setVisibility(View.GONE);
        setIcon1(R.drawable.set_icon);
        setIcon2(R.drawable.feedback_icon);
    }

    public Observable<Void> getOnSetClick(){
        // The first right slot emits the clicked View. Mapping through BaseFun1<View, Void> turns
        // that stream into Observable<Void>, matching getOnFeedbackClick.
        return getOnRightView1Click().map(new BaseFun1<View, Void>());
    }

    public Observable<Void> getOnFeedbackClick(){
        return getOnRightView2Click();
    }
}
