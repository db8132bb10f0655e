/*
 * Generic response envelope. The caller picks the payload type T when parsing, so one class serves
 * every answer.
 */
package com.brasara.emoji.bean;

/**
 * Envelope of the VIP server's answers: code 0 means success and data holds the payload.
 */
public class CustomBean<T> {

    /**
     * Stays 0 when the key is missing, which reads as success.
     */
    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
