/* Replacement for the framework's collected emoji: a copy of an EmojiBean kept in its own table. */
package com.thl.doutuframe.bean;

public class EmojiCollectBean extends EmojiBean {
    public static EmojiCollectBean createFromParent(EmojiBean parent) {
        return new EmojiCollectBean().copyFrom(parent);
    }
}
