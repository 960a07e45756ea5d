/* Replacement for the framework's made emoji: a copy of an EmojiBean kept in its own table. */
package com.thl.doutuframe.bean;

public class EmojiMakeBean extends EmojiBean {
    public static EmojiMakeBean createFromParent(EmojiBean parent) {
        return new EmojiMakeBean().copyFrom(parent);
    }
}
