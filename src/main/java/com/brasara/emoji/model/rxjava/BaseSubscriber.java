/*
 * Base RxJava subscriber that leaves onNext to subclasses and ignores completion. On error it
 * prints the stack trace, and it also logs the code and message when the error is a
 * BaseCodeException such as BaseFun1 throws.
 */
package com.brasara.emoji.model.rxjava;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.util.http.BaseCodeException;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private static final String tag = "BaseSubscriber";

    public BaseSubscriber() {
        super();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof BaseCodeException) {
            LogUtil.e(tag, "e.code = " + ((BaseCodeException) e).getCode() + ", e msg = " + e.getMessage());
        }
    }

    @Override
    public abstract void onNext(T t);//Subscriber必须实现这个方法来处理数据
}
