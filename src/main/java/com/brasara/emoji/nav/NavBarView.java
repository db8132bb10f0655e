/*
 * Bottom navigation bar with five items: emoji bag, emoji, DIY, rings and user. Their views reach
 * the @Bind fields through NavBarView$$ViewBinder. Callers mark items with the set...Selected
 * methods and react to taps by subscribing to the getOn...Click observables. Each setter only
 * toggles the selected state of one view. clearSelected resets all five, so a single setter can
 * then mark one item as current.
 */
package com.brasara.emoji.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseLinearLayoutView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class NavBarView extends BaseLinearLayoutView {

    @Bind(R.id.nav_emoji_bag)
    View mEmojiBagView;

    @Bind(R.id.nav_emoji)
    View mEmojiView;

    @Bind(R.id.nav_diy)
    View mDiyView;

    @Bind(R.id.nav_rings)
    View mRingsView;

    @Bind(R.id.nav_user)
    View mUserView;


    public NavBarView(Context context) {
        super(context);
    }

    public NavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public NavBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEmojiBagSelected(boolean selected) {
        // The null check turns the call into a no-op while the field is unbound, either before
        // bind or after unbind.
        if (mEmojiBagView != null) {
            mEmojiBagView.setSelected(selected);
        }

    }

    public void setEmojiSelected(boolean selected) {
        if (mEmojiView != null) {
            mEmojiView.setSelected(selected);
        }

    }

    public void setDiySelected(boolean selected) {
        if (mDiyView != null) {
            mDiyView.setSelected(selected);
        }

    }

    public void setRingsSelected(boolean selected) {
        if (mRingsView != null) {
            mRingsView.setSelected(selected);
        }
    }

    public void setUserSelected(boolean selected) {
        if (mUserView != null) {
            mUserView.setSelected(selected);
        }
    }

    /**
     * Calls the five setters with false, so after this call no item is selected.
     */
    public void clearSelected() {
        setEmojiBagSelected(false);
        setEmojiSelected(false);
        setDiySelected(false);
        setRingsSelected(false);
        setUserSelected(false);
    }

    /**
     * Unlike the setters, these pass the field to RxView.clicks without a null check, so call them
     * only after binding. Each call returns a new observable for that view's clicks.
     */
    public Observable<Void> getOnEmojiBagClick() {
        return RxView.clicks(mEmojiBagView);
    }

    public Observable<Void> getOnEmojiClick() {
        return RxView.clicks(mEmojiView);
    }

    public Observable<Void> getOnDiyClick() {
        return RxView.clicks(mDiyView);
    }

    public Observable<Void> getOnRingsClick() {
        return RxView.clicks(mRingsView);
    }

    public Observable<Void> getOnUserClick() {
        return RxView.clicks(mUserView);
    }

}
