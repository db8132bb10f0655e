/*
 * Holds no state, so every instance carries the same meaning.
 */
package com.brasara.emoji.event;

/**
 * 升级为VIP事件
 */

public class UpdateToVipEvent {
    public UpdateToVipEvent() {
    }
}
