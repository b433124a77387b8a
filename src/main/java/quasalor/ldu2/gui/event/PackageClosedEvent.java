package quasalor.ldu2.gui.event;

/**
 * The open package was closed.
 */
public class PackageClosedEvent {
}
