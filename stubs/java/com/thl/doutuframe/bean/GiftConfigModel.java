/* Replacement for the framework's gift config: how many reward videos unlock making. */
package com.thl.doutuframe.bean;

public class GiftConfigModel {
    private int times;

    public int getTimes() {
        return times;
    }
}
