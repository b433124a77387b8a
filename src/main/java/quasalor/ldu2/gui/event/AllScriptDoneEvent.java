package quasalor.ldu2.gui.event;

/**
 * Every device of the update run has ended, whether successfully or not.
 */
public class AllScriptDoneEvent {
}
