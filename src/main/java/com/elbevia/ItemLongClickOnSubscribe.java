/*
 * Bridges an AbsListView's item long clicks into an Observable of ItemClickInfo built from parent,
 * view, position and id. Subscribing must happen on the main thread and installs the view's single
 * long-click listener, replacing any earlier one. Unsubscribing sets that listener to null, even
 * if another subscription installed it.
 */
package com.elbevia;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class ItemLongClickOnSubscribe implements Observable.OnSubscribe<ItemClickInfo> {

    private AbsListView mAbsListView;

    public ItemLongClickOnSubscribe(AbsListView absListView){

        this.mAbsListView = absListView;
    }



    @Override
    public void call(final Subscriber<? super ItemClickInfo> subscriber) {

        Preconditions.checkUiThread();

        AdapterView.OnItemLongClickListener onItemLongClickListener  = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!subscriber.isUnsubscribed()) {

                    ItemClickInfo info = new ItemClickInfo(parent,view,position,id);
                    subscriber.onNext(info);
                }

                // Returning true reports every long click as consumed, even after unsubscription,
                // so the list view does no further long-click handling such as showing a context
                // menu.
                return true;
            }
        };

        mAbsListView.setOnItemLongClickListener(onItemLongClickListener);

        subscriber.add(new MainThreadSubscription(){

            @Override
            protected void onUnsubscribe() {

                mAbsListView.setOnItemLongClickListener(null);
            }
        });

    }
}
