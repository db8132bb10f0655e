/*
 * Provides the footer bar of the emoji detail screen, inflated from its own layout. It exposes
 * clicks on its add-comment view as an observable and lets callers show or hide its content area.
 * Both fields are filled by binding, so they are null until that has run.
 */
package com.brasara.emoji.emoji.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseRelativeLayoutView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class EmojiDetailFooterView extends BaseRelativeLayoutView{

    private static final String tag = EmojiDetailFooterView.class.getSimpleName();

    public static EmojiDetailFooterView getInstance(LayoutInflater inflater) {
        // With a null parent the inflated root is the footer itself, hence the cast, but the
        // root's layout_ attributes are not applied.
        return (EmojiDetailFooterView) inflater.inflate(R.layout.emoji_detail_footer_view, null);
    }

    public static EmojiDetailFooterView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public EmojiDetailFooterView(Context context) {
        super(context);
    }

    public EmojiDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiDetailFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiDetailFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Bind(R.id.add_comment_view)
    View mAddCommentView;

    @Bind(R.id.content_view)
    View mContentView;

    public Observable<Void> getOnAddCommentClick(){
        // Subscribing sets the view's click listener, so a second subscription takes over from the
        // first.
        return RxView.clicks(mAddCommentView);
    }

    public void setContentViewVisibility(int visibility){
        // Before binding the field is null and the call does nothing.
        if(mContentView != null){
            mContentView.setVisibility(visibility);
        }
    }
}
