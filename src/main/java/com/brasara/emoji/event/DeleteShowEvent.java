/*
 * Carries a single boolean flag, fixed at construction and read through isShow.
 */
package com.brasara.emoji.event;

public class DeleteShowEvent {
    private boolean isShow;

    public DeleteShowEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
