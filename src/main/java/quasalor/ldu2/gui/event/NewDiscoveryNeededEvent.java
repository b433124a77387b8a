package quasalor.ldu2.gui.event;

/**
 * A device's network settings changed, so the devices are to be discovered again.
 */
public class NewDiscoveryNeededEvent {
}
