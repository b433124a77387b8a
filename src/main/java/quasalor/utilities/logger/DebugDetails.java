package quasalor.utilities.logger;

/**
 * Detail level of a software debug message.
 */
public enum DebugDetails {
	MED
}
