/* Replacement for the framework's emoji class: its list type and its name. */
package com.thl.doutuframe.bean;

public class ClassBean {
    private int type;
    private String type1;

    public int getType() {
        return type;
    }

    public String getType1() {
        return type1;
    }
}
