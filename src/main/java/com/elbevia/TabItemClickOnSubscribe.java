/*
 * Emits the index of whichever child of a LinearLayout is clicked. Subscribing sets a click
 * listener on each child present at that moment, and unsubscribing clears the click listener of
 * each child present at that later moment. Children added after subscribing emit nothing, and the
 * new listeners replace any click listeners the children already had.
 */
package com.elbevia;

import android.view.View;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class TabItemClickOnSubscribe implements Observable.OnSubscribe<Integer> {

    private LinearLayout mView;

    public TabItemClickOnSubscribe(LinearLayout view) {
        this.mView = view;
    }


    @Override
    public void call(final Subscriber<? super Integer> subscriber) {

        Preconditions.checkUiThread();

        for (int i = 0; i < mView.getChildCount(); i++) {

            View child = mView.getChildAt(i);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subscriber.isUnsubscribed()) {

                        // The index is looked up when the click happens, so with three children,
                        // clicking the third emits 2.
                        subscriber.onNext(mView.indexOfChild(v));
                    }
                }
            });
        }

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {

                for (int i = 0; i < mView.getChildCount(); i++) {

                    View child = mView.getChildAt(i);
                    child.setOnClickListener(null);
                }
            }
        });
    }
}
