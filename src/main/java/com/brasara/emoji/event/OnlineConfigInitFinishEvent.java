/*
 * Holds no data; only its type conveys anything to a receiver.
 */
package com.brasara.emoji.event;

public class OnlineConfigInitFinishEvent {
    public OnlineConfigInitFinishEvent() {
    }
}
