package quasalor.ldu2.http.command.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * A failed HTTP request or a wrong HTTP argument. The type tells whether trying again can help.
 */
public class HttpException extends Ldu2Exception {

    public enum Type {
        FATAL,
        RETRYABLE
    }

    private final Type type;

    public HttpException(Type type, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.type = type;
    }

    public HttpException(Type type, String errorMessage) {
        this(type, errorMessage, null);
    }

    public Type getType() {
        return type;
    }
}
