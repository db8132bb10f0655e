/*
 * Instances are only read, since there are no setters. Callers take parts of res by key; the bag
 * download, for example, reads "bag" and "data".
 */
package com.brasara.emoji.bean;

import com.google.gson.JsonObject;

/**
 * Envelope of every main-server answer: code 0 means success, res holds the payload and msg the
 * server's message.
 */
public class RootBean {

    private int code;

    private JsonObject res;

    private String msg;

    public int getCode() {
        return code;
    }

    public JsonObject getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }
}
