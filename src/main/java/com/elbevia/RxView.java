/*
 * Static factories that each reject a null argument and wrap the matching OnSubscribe class in
 * Observable.create. Nothing is attached to the view or adapter until the returned Observable is
 * subscribed. Every subscribe call installs a fresh listener on the main thread, and unsubscribing
 * removes it.
 */
package com.elbevia;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasara.emoji.model.adapter.BaseAdapter;
import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;

public class RxView {

    /**
     * CheckResult flags callers that discard the returned Observable, which on its own attaches
     * nothing.
     */
    @CheckResult
    @NonNull
    public static Observable<ItemClickInfo> itemClick(@NonNull AbsListView absListView) {

        Preconditions.checkNotNull(absListView, "absListView == null");

        return Observable.create(new ItemClickOnSubscribe(absListView));
    }

    @CheckResult
    @NonNull
    public static Observable<ItemClickInfo> itemLongClick(@NonNull AbsListView absListView) {

        Preconditions.checkNotNull(absListView, "absListView == null");

        return Observable.create(new ItemLongClickOnSubscribe(absListView));
    }

    @CheckResult
    @NonNull
    public static Observable<Integer> tabItemClick(@NonNull LinearLayout linearLayout) {

        Preconditions.checkNotNull(linearLayout, "layoutView == null");

        // Only children present when the Observable is subscribed get click listeners.
        return Observable.create(new TabItemClickOnSubscribe(linearLayout));
    }

    @CheckResult
    @NonNull
    public static Observable<Void> loadMore(@NonNull BaseAdapter adapter) {

        Preconditions.checkNotNull(adapter, "baseAdapter == null");

        return Observable.create(new AdapterLoadMoreOnSubscribe(adapter));
    }

    @CheckResult
    @NonNull
    public static Observable<String> TextViewAciton(@NonNull TextView textView) {

        Preconditions.checkNotNull(textView, "textView == null");

        // Emits the TextView's current text each time an editor action fires.
        return Observable.create(new TextViewActionOnSubscribe(textView));
    }
}
