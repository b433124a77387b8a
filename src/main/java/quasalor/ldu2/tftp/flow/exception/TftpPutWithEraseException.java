/*
 * Signals a failed TftpPutWithErase step, such as a build() validation error, optionally carrying
 * the underlying cause.
 */
package quasalor.ldu2.tftp.flow.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class TftpPutWithEraseException extends Ldu2Exception
{

    public TftpPutWithEraseException(String errorMessage)
    {
        super(errorMessage);
    }


    public TftpPutWithEraseException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
    }

}
