/*
 * Keeps the reply's code beside the message handed to BaseException, so a catcher can branch on
 * the number and still show the text.
 */
package com.brasara.emoji.util.http;

import com.brasara.emoji.bean.RootBean;

/**
 * Thrown for a server answer whose code is not 0; carries that code and the server's message.
 */
public class BaseCodeException extends BaseException {

    private final int code;

    public BaseCodeException(RootBean rootBean) {
        super(rootBean.getMsg());
        this.code = rootBean.getCode();
    }

    public int getCode() {
        return code;
    }
}
