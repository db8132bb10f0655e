/*
 * Wraps a keyword box and a search button as Rx streams. Button taps become keywords, and editor
 * actions come from RxView.TextViewAciton. setKeyWord and setKeyWordEtFocus let outside code drive
 * the box. initView must run before any getter, because both fields are null until it does.
 */
package com.brasara.emoji.view.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.brasara.emoji.R;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.view.BaseLinearLayoutView;
import com.elbevia.RxView;

import rx.Observable;

/**
 * Keyword box with a search button; its layout declares the search_keyword_et and search_btn
 * children.
 */
public class SearchView extends BaseLinearLayoutView {

    private EditText mKeyWordEt;
    private View mSearchBtn;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        // The cast assumes the layout's child with this id is an EditText. If the id is missing,
        // findViewById returns null and every later call on the box throws.
        mKeyWordEt = (EditText) findViewById(R.id.search_keyword_et);
        mSearchBtn = findViewById(R.id.search_btn);
    }

    /**
     * Emits the typed keyword on each tap of the button, or null while the box is blank.
     */
    public Observable<String> getOnSearchClick() {
        // Each call builds a new stream over the button's clicks. A click carries no value (Void),
        // so the keyword is read from the box at the moment of the tap.
        return com.jakewharton.rxbinding.view.RxView.clicks(mSearchBtn).map(new BaseFun1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                String keyWord = mKeyWordEt.getText().toString().trim();
                // Trimming comes first, so "   " gives null and " cat " gives "cat".
                return TextUtils.isEmpty(keyWord) ? null : keyWord;
            }
        });
    }

    public Observable<String> getOnEditTextAction() {
        return RxView.TextViewAciton(mKeyWordEt);
    }

    public void setKeyWord(String keyWord) {
        mKeyWordEt.setText(keyWord);
        if (keyWord != null) {
            // Puts the cursor after the text, so "cat" leaves it at 3. The check keeps length()
            // from being called on null.
            mKeyWordEt.setSelection(keyWord.length());
        }
    }

    public void setKeyWordEtFocus(boolean focus) {
        if (focus) {
            mKeyWordEt.requestFocus();
        } else {
            mKeyWordEt.clearFocus();
        }
    }
}
