package quasalor.ldu2.gui.event;

import com.google.common.eventbus.EventBus;

/**
 * Single application-wide Guava EventBus of the window's events. Every method locks the class, and
 * Guava delivers events on the posting thread, so subscribers run while that lock is held.
 */
public class GuiEventBus {

    private static final EventBus INSTANCE = new EventBus();

    private GuiEventBus() {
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
