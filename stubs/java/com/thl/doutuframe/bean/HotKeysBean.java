/* Replacement for the framework's hot search keyword. */
package com.thl.doutuframe.bean;

public class HotKeysBean {
    public String F_KeyWord;
}
