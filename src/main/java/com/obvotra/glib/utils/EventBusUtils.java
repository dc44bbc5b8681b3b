/*
 * Thin wrappers over the default EventBus. EventBus throws if the same subscriber is registered
 * twice or if a subscriber has no subscriber methods.
 */
package com.obvotra.glib.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
