/*
 * Holds no data; the class itself is the whole message.
 */
package com.brasara.emoji.event;

/**
 * 退出登录事件
 */

public class LoginOutEvent {
    public LoginOutEvent() {
    }
}
