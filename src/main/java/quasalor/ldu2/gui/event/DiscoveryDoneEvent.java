package quasalor.ldu2.gui.event;

/**
 * The device discovery has ended.
 */
public class DiscoveryDoneEvent {
}
