/*
 * Reports failures while discovering or querying a device added by address, optionally with a
 * cause.
 */
package quasalor.ldu2.devicediscovery.manualip.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class PartNumberQueryException extends Ldu2Exception {

    public PartNumberQueryException(String message) {
        super(message);
    }

    public PartNumberQueryException(String message, Throwable cause) {
        super(message, cause);
    }

}
