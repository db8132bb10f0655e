/*
 * Subclass of EmojiBean that adds nothing, giving the same data a distinct type.
 */
package com.brasara.emoji.bean;

public class LocalEmojiBean extends EmojiBean{

}
