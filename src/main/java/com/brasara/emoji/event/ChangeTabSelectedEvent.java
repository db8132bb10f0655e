/*
 * Carries one int index fixed at construction; no range check is applied to it.
 */
package com.brasara.emoji.event;

public class ChangeTabSelectedEvent {
    private int index;

    public ChangeTabSelectedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
