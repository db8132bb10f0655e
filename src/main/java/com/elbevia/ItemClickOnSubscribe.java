/*
 * Bridges an AbsListView's item clicks into an Observable. Each subscription installs a click
 * listener that wraps parent, view, position and id into an ItemClickInfo and emits it, and
 * unsubscribing sets the listener to null. The list view holds a single item click listener, so a
 * later subscription replaces an earlier one's, and either one's unsubscription clears whatever
 * listener is current.
 */
package com.elbevia;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class ItemClickOnSubscribe implements Observable.OnSubscribe<ItemClickInfo> {

    private AbsListView mAbsListView;

    public ItemClickOnSubscribe(AbsListView absListView) {

        this.mAbsListView = absListView;
    }


    @Override
    public void call(final Subscriber<? super ItemClickInfo> subscriber) {

        // Fails unless called on the main thread, because the listener is installed on a view.
        Preconditions.checkUiThread();

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!subscriber.isUnsubscribed()) {

                    ItemClickInfo info = new ItemClickInfo(parent, view, position, id);
                    subscriber.onNext(info);
                }


            }
        };

        mAbsListView.setOnItemClickListener(onItemClickListener);

        subscriber.add(new MainThreadSubscription(){

            @Override
            protected void onUnsubscribe() {

                mAbsListView.setOnItemClickListener(null);
            }
        });
    }
}
