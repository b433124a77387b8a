package quasalor.ldu2.gui.event;

/**
 * The update of the selected devices has finished.
 */
public class DeviceUpdatesFinishedEvent {
}
