/*
 * A back top bar that holds a TopSearchView and passes calls straight through to it. It relays the
 * search clicks and edit-text actions as string Observables, and forwards the keyword and focus
 * settings. The child view reaches mSearchView through SearchTopView$$ViewBinder, so every method
 * here works only while the view is bound.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.view.search.TopSearchView;

import rx.Observable;

/**
 * <p>搜索页面的顶部
 */

public class SearchTopView extends BackTopView{
    public static SearchTopView getInstance(LayoutInflater inflater) {
        // The cast requires the root element of search_top_view to be a SearchTopView.
        return (SearchTopView) inflater.inflate(R.layout.search_top_view, null);
    }
    public static SearchTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public SearchTopView(Context context) {
        super(context);
    }

    public SearchTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * SearchTopView$$ViewBinder.bind fills this field and unbind sets it back to null. Every
     * method below dereferences it, so a call before bind or after unbind throws a
     * NullPointerException.
     */
    @Bind(R.id.top_search_view)
    TopSearchView mSearchView;

    public Observable<String> getOnSearchClick(){
        return mSearchView.getOnSearchClick();
    }

    public Observable<String> getOnTextViewAction() {
        return mSearchView.getOnEditTextAction();
    }

    public void setKeyWord(String keyWord){
        mSearchView.setKeyWord(keyWord);
    }
    public void setKeyWordEtFocus(boolean isFlag){
        mSearchView.setKeyWordEtFocus(isFlag);
    }
}
