package quasalor.ldu2.gui.event;

/**
 * The update of the selected devices starts.
 */
public class DeviceUpdatesStartedEvent {
}
