package com.eaglexad.lib.core.utils;

import com.squareup.otto.Bus;

/**
 * Stand-in for the eaglexad library's BusHelper: the app's one Otto event bus.
 */
public class BusHelper {

    private static final Bus BUS = new Bus();

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
