package quasalor.ldu2.gui.event;

/**
 * A package has finished loading.
 */
public class PackageLoadingDoneEvent {
}
