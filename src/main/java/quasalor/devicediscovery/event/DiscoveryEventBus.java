/*
 * Wraps one shared Guava EventBus behind static register, unregister and post methods, all
 * synchronized on the class. Subscribers run on the posting thread, so the lock is held until they
 * return.
 */
package quasalor.devicediscovery.event;

import com.google.common.eventbus.EventBus;

public class DiscoveryEventBus {
    private final static EventBus INSTANCE = new EventBus();

    private DiscoveryEventBus() {
    }

    public static synchronized void register(Object object) {
        INSTANCE.register(object);
    }

    public static synchronized void unregister(Object object) {
        INSTANCE.unregister(object);
    }

    public static synchronized void post(Object event) {
        INSTANCE.post(event);
    }

}
