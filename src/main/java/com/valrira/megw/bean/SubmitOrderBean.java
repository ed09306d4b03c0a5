/*
 * Carries one int id, readable through its getter and with no setter.
 */
package com.valrira.megw.bean;

public class SubmitOrderBean {
    private int id;

    public int getId() {
        return id;
    }
}
