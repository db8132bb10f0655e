/*
 * RxJava mapping step that throws BaseCodeException for any RootBean whose code is not 0; every
 * other input, including non-RootBean values, maps to null.
 */
package com.brasara.emoji.model.rxjava;

import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.util.http.BaseCodeException;

import rx.functions.Func1;

public class BaseFun1<T, R> implements Func1<T, R> {
    @Override
    public R call(T t) {
        // 状态码非 0 时直接抛出异常
        if (t instanceof RootBean) {
            RootBean rootBean = (RootBean) t;
            if (rootBean.getCode() != 0) {
                throw new BaseCodeException(rootBean);
            }
        }
        return null;
    }
}
