package quasalor.ldu2.deviceconfiguration.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Exception to be thrown if error occurs while converting the backup file not (yet) compatible with the device under restore.
 * For more details on converting check: {@link quasalor.ldu2.deviceconfiguration.command.convert.Convert}.
 *
 */
public class ConvertException extends Ldu2Exception {
  public ConvertException(final String errorMessage) {
    super(errorMessage);
  }

  /**
   * Wraps a failure raised during conversion, keeping e as the cause for logging and later
   * diagnosis.
   */
  public ConvertException(final String errorMessage,
      final Throwable e) {
    super(errorMessage, e);
  }
}
