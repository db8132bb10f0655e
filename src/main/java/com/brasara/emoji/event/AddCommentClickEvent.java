/*
 * Wraps a single id string, fixed at construction and exposed read-only through getId.
 */
package com.brasara.emoji.event;

public class AddCommentClickEvent {

    private String id;

    public AddCommentClickEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
