package quasalor.usbserver.event;

import com.google.common.eventbus.EventBus;

/**
 * Singleton Class for obtaining {@link EventBus} instance.
 * 
 */
public class UsbEventBus {

	private static final EventBus INSTANCE = new EventBus();

	private UsbEventBus() {
	}

	/**
	 * Registers an object. This object and its methods may receive Guava events.
	 * 
	 * @param object Modules to register for receiving events
	 */
	public static synchronized void register(Object object) {
		INSTANCE.register(object);
	}

	/**
	 * Unregisters an object.
	 * 
	 * @param object Modules to unregister
	 */
	public static synchronized void unregister(Object object) {
		INSTANCE.unregister(object);
	}

	/**
	 * Post Guava event in Bus and forward it to registered modules.
	 * 
	 * @param event Event to post in EventBus.
	 */
	public static synchronized void post(Object event) {
		INSTANCE.post(event);
	}

}
