package quasalor.ldu2.deviceconfiguration.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Exception to be thrown if error occurs while preparing and restoring the backup file to the device (including the backup file conversion).
 *
 */
public class RestoreException extends Ldu2Exception {
  public RestoreException(final String errorMessage) {
    super(errorMessage);
  }

  /**
   * Keeps e as the cause, so conversion or transfer errors survive being rethrown here.
   */
  public RestoreException(final String errorMessage,
      final Throwable e) {
    super(errorMessage, e);
  }
}
