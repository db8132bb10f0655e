/*
 * Holds no state; only the type of an instance conveys anything to a receiver.
 */
package com.brasara.emoji.event;

public class EmojiCreateRandomEvent {
    public EmojiCreateRandomEvent() {
    }
}
