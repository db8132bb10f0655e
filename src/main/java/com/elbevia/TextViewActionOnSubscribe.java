/*
 * Emits a TextView's current text as a String each time one of its editor actions fires, such as
 * the keyboard's done key. Subscribing sets the view's single editor action listener on the main
 * thread, and unsubscribing clears it.
 */
package com.elbevia;

import android.view.KeyEvent;
import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class TextViewActionOnSubscribe implements Observable.OnSubscribe<String> {

    private TextView mTextView;

    public TextViewActionOnSubscribe(TextView editTextView) {

        this.mTextView = editTextView;
    }


    @Override
    public void call(final Subscriber<? super String> subscriber) {

        Preconditions.checkUiThread();

        TextView.OnEditorActionListener mListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (!subscriber.isUnsubscribed()) {

                    subscriber.onNext(v.getText().toString());

                    // True marks the action as handled; returning false after unsubscription lets
                    // the TextView carry out its default action handling instead.
                    return true;
                }

                return false;
            }
        };

        mTextView.setOnEditorActionListener(mListener);

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {

                mTextView.setOnEditorActionListener(null);
            }
        });

    }
}
