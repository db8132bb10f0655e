/*
 * Holds no data, so an instance carries meaning only through its class.
 */
package com.brasara.emoji.event;

/**
 * 返回键被点击事件
 */

public class BackKeyDownEvent {
    public BackKeyDownEvent() {
    }
}
