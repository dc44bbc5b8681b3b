/*
 * Fixed at construction; only code has a getter, so status and message travel with the event but
 * cannot be read from it.
 */
package com.obvotra.glib.bean;

/**
 * EventBus event posted when a WeChat payment returns. Code "0" means paid.
 */
public class PayResultBean {
    private String code;
    private String status;
    private String message;

    public PayResultBean(String code, String status, String message) {
        this.code = code;
        this.status = status;
        this.message = message;
    }

    public String getCode() {
        return code;
    }
}
