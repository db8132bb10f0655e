/*
 * Turns an adapter's load-more callback into an Observable of Void. Subscribing, which must happen
 * on the main thread, installs a listener on the adapter that emits once per load-more request,
 * and unsubscribing clears the adapter's listener.
 */
package com.elbevia;

import com.brasara.emoji.model.adapter.BaseAdapter;
import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class AdapterLoadMoreOnSubscribe implements Observable.OnSubscribe<Void> {

    private BaseAdapter mAdapter;

    public AdapterLoadMoreOnSubscribe(BaseAdapter adapter) {

        this.mAdapter = adapter;
    }


    @Override
    public void call(final Subscriber<? super Void> subscriber) {

        Preconditions.checkUiThread();

        BaseAdapter.OnLoadMoreListener mListener = new BaseAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // Void has no instances, so null is the only value that can mark a request; the
                // check drops callbacks that arrive after unsubscription.
                if (!subscriber.isUnsubscribed())
                    subscriber.onNext(null);

            }
        };

        mAdapter.setListener(mListener);

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {


                mAdapter.setListener(null);
            }
        });
    }
}
