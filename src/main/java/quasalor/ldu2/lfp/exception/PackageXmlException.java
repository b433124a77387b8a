/*
 * Ldu2Exception subtype that forwards its message and, when given, an underlying cause to the
 * superclass constructor.
 */
package quasalor.ldu2.lfp.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class PackageXmlException extends Ldu2Exception{
    public PackageXmlException(String message){
        super(message);
    }

    public PackageXmlException(String message, Throwable cause){
        super(message, cause);
    }
}
