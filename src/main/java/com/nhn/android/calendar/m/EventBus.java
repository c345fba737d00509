package com.nhn.android.calendar.m;

/**
 * Lazily created process-wide wrapper around one com.b.a.b instance.
 */
public class EventBus {

    private static EventBus instance;

    private com.b.a.b bus;

    private EventBus() {
        bus = new com.b.a.b();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances with separate buses.
     */
    public static synchronized EventBus getInstance() {

        if (instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

    public void post(Object o) {
        // Goes through getInstance() rather than this. Every call uses the singleton's bus,
        // whichever object it is called on.
        getInstance().getBus().a(o);
    }

    public com.b.a.b getBus() {
        return bus;
    }

    public void register(Object object) {
        getInstance().getBus().b(object);
    }

    public void unregister(Object object) {
        getInstance().getBus().c(object);
    }

}
