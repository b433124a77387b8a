package quasalor.ldu2.deviceconfiguration.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Exception to be thrown if error occurs during the construction and backup of one or more configuration presets.
 *
 */
public class PresetBackupException extends Ldu2Exception {
  public PresetBackupException(final String errorMessage) {
    super(errorMessage);
  }

  /**
   * Keeps e as the cause, so the failing preset's underlying error stays visible.
   */
  public PresetBackupException(final String errorMessage,
      final Throwable e) {
    super(errorMessage, e);
  }
}
