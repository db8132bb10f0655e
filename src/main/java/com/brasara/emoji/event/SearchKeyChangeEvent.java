/*
 * Carries a single key string fixed at construction, with no validation.
 */
package com.brasara.emoji.event;

public class SearchKeyChangeEvent {
    private String key;

    public SearchKeyChangeEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
