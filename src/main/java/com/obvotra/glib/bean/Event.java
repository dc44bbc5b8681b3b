package com.obvotra.glib.bean;

/**
 * EventBus event type subscribed to by screens.
 */
public class Event<T> {
}
