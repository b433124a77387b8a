/*
 * Ldu2Exception subtype whose one constructor passes the message with an explicit null cause.
 */
package quasalor.ldu2.lfp.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class PackageHtmlException extends Ldu2Exception {
    public PackageHtmlException(String message){
        super(message, null);
    }
}
