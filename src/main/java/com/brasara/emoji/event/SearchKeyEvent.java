/*
 * Has the same shape as SearchKeyChangeEvent: one key string, set once and read back.
 */
package com.brasara.emoji.event;

public class SearchKeyEvent {
    private String key;

    public SearchKeyEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
