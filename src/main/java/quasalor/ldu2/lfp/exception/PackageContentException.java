/*
 * Ldu2Exception subtype carrying a message, optionally with a cause, both handed straight to the
 * superclass.
 */
package quasalor.ldu2.lfp.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class PackageContentException extends Ldu2Exception{
    public PackageContentException(String message){
        super(message);
    }

    public PackageContentException(String message, Throwable cause){
        super(message, cause);
    }

}
