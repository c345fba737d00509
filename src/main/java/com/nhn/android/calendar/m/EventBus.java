/*
 * Gives the process one shared Otto bus: getInstance creates the holder on first call under the
 * class lock, and post, register and unregister all forward to that same bus.
 */
package com.nhn.android.calendar.m;

/**
 * Lazily created process-wide wrapper around one Otto bus instance.
 */
public class EventBus {

    private static EventBus instance;

    private com.squareup.otto.Bus bus;

    private EventBus() {
        bus = new com.squareup.otto.Bus();
    }

    public static synchronized EventBus getInstance() {

        if (instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

    /**
     * The constructor is private and only getInstance calls it, so getInstance() here is this
     * object.
     */
    public void post(Object o) {
        getInstance().getBus().post(o);
    }

    public com.squareup.otto.Bus getBus() {
        return bus;
    }

    public void register(Object object) {
        getInstance().getBus().register(object);
    }

    public void unregister(Object object) {
        getInstance().getBus().unregister(object);
    }

}
