/*
 * A singleton around one PublishSubject: post pushes an object into it, and toObserverable filters
 * the stream by class. Sender and receiver share nothing but the event type. Subscribers get
 * nothing posted before they subscribed, and events arrive on the posting thread unless a
 * subscriber observes on another one.
 */
package com.brasara.emoji.model.rxjava;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: every posted object goes to the current subscribers of its type.
 */
public class RxBus {

    private static volatile RxBus sDefault;

    // Serialized so posts from several threads are safe.
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a half-built
     * instance, and the lock makes sure only one instance is ever created.
     */
    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Events of the given type (subclasses included) posted after subscribing.
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
