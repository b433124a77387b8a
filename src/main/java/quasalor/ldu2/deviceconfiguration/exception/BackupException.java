package quasalor.ldu2.deviceconfiguration.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Exception to be thrown if error occurs during the construction and backup of the configuration backup file.
 *
 */
public class BackupException extends Ldu2Exception {
  /**
   * Keeps the message only; use the two-argument form to preserve a cause.
   */
  public BackupException(final String errorMessage) {
    super(errorMessage);
  }

  /**
   * Keeps e as the cause, so the original stack trace survives the rethrow.
   */
  public BackupException(final String errorMessage,
      final Throwable e) {
    super(errorMessage, e);
  }
}
