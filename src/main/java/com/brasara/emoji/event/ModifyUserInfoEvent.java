/*
 * Carries an optional String param, supplied by one constructor and omitted by the other.
 */
package com.brasara.emoji.event;

public class ModifyUserInfoEvent {
    private String param;

    public ModifyUserInfoEvent(String param) {
        this.param = param;
    }

    /**
     * Leaves param null, so getParam returns null for events built this way.
     */
    public ModifyUserInfoEvent() {
    }

    public String getParam() {
        return param;
    }
}
