/*
 * Wraps a single String data value with a getter and no setter; it is null until filled.
 */
package com.ld.hotpot.bean;

public class LoginBean {
    private String data;

    public String getData() {
        return data;
    }
}
