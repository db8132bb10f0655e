/*
 * Has no fields or methods, so a receiver can tell it apart only by its type.
 */
package com.brasara.emoji.event;

public class AddStickerClickEvent {
}
