package quasalor.ldu2.gui.event;

/**
 * The keyboard focus moved from one device list row to another.
 */
public class DeviceListFocusMovedEvent {
}
