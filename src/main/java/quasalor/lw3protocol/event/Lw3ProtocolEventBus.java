package quasalor.lw3protocol.event;

import com.google.common.eventbus.EventBus;

/**
 * The event bus of the LW3 library, shared by every connection.
 */
public class Lw3ProtocolEventBus {

    private static final EventBus INSTANCE = new EventBus();

    private Lw3ProtocolEventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }
}
