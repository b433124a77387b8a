/*
 * Static wrappers over one SLF4J logger: debug messages get their detail level as a bracketed
 * prefix, while errors and exceptions log at error level, exceptions with their stack trace.
 */
package quasalor.utilities.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LwLogger {

	private static final Logger logger = LoggerFactory.getLogger(LwLogger.class);

	public static void logSwDebug(String message, DebugDetails details) {
		logger.debug("[{}] {}", details, message);
	}

	public static void logError(String message) {
		logger.error(message);
	}

	public static void logException(Exception e) {
		logger.error(e.getMessage(), e);
	}
}
