package quasalor.ldu2.gui.event;

/**
 * A package starts loading.
 */
public class PackageLoadingStartedEvent {
}
