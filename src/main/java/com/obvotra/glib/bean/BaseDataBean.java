/*
 * Holds just the status code and message as strings, so status checks compare text, not numbers.
 */
package com.obvotra.glib.bean;

/**
 * Envelope every response is first parsed into, to read its status before the payload.
 */
public class BaseDataBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
