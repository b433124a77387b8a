/*
 * Carries a TFTP failure as an exception that pairs a message and optional cause with an
 * ErrorResults category. The flows wrap retry and stream failures in it with FAILED.
 */
package quasalor.ldu2.tftp.command.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class TftpProtocolException extends Ldu2Exception {

    private ErrorResults errorResult;

    public TftpProtocolException(ErrorResults errorResult, String message) {
        super(message);
        this.errorResult = errorResult;
    }

    public TftpProtocolException(ErrorResults errorResult, String message, Throwable e) {
        super(message, e);
        this.errorResult = errorResult;
    }

    public ErrorResults getErrorResult() {
        return errorResult;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        // A FAILED result with message "x" renders as TFTP.ErrorResults.FAILED: x.
        return "TFTP.ErrorResults." + getErrorResult() + ": " + getMessage();
    }

    public enum ErrorResults {
        FAILED,
        BAD_POCKET,
        ERROR_PACKET,
        OUT_OF_SPACE,
        UNKNOWN_TID,
        TIMEOUT
    }
}
