package quasalor.ldu2.protobuf.command.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * The LDU2 protocol exception.
 */
public class Ldu2ProtocolException extends Ldu2Exception {
    /**
     * Holds whatever result the caller passed, with no null check. Callers branch on it: SetIpFlow
     * retries only on TIMEOUT, so TIMEOUT should mean a failure worth retrying.
     */
    private ErrorResults errorResult;

    /**
     * This is the {@link Ldu2Exception} constructor which sets an error result using {@link ErrorResults} type.
     *
     * @param errorResult The error reason.
     * @param message     The exception message.
     */
    public Ldu2ProtocolException(final ErrorResults errorResult, final String message) {
        super(message);
        this.errorResult = errorResult;
    }

    /**
     * This is the {@link Ldu2Exception} constructor which sets an error result using {@link ErrorResults} type.
     *
     * @param errorResult The error reason.
     * @param message     The exception message.
     * @param e           The throwable object.
     */
    public Ldu2ProtocolException(final ErrorResults errorResult, final String message, final Throwable e) {
        super(message, e);
        this.errorResult = errorResult;
    }

    /**
     * Gets the error result.
     *
     * @return The error result.
     */
    public ErrorResults getErrorResult() {
        return errorResult;
    }

    /**
     * Gets the error message.
     *
     * @return The error message.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        // Prints, for example, "Ldu2ProtocolException.ErrorResults.TIMEOUT: message". A null
        // result prints as "null".
        return "Ldu2ProtocolException.ErrorResults." + getErrorResult() + ": " + getErrorMessage();
    }

    /**
     * Defines the exception reason.
     */
    public enum ErrorResults {
        FAILED, NOT_SUPPORTED, NOT_AVAILABLE, ACCESS_DENIED, DECODE_FAILED, TIMEOUT
    }
}
