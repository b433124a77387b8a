/*
 * Carries a numeric error code for link failures and device answers. The message is "UPB
 * exception: " plus a fixed text for the code and, when given, " Message: " and the caller's text.
 * The code itself stays readable through getCode.
 */
package quasalor.ldu2.legacy.upb;

import quasalor.ldu2.legacy.exception.LegacyException;

public class UpbException extends LegacyException {    
    
    /**
     * Codes 0 to 2 cover socket errors, timeouts and wrong answers. The 0xa0-range codes match
     * failure answers such as file-not-found or a refused read or write.
     */
    public static final int SOCKET_ERROR = 0;
    public static final int SOCKET_TIMEOUT = 1;
    public static final int UPB_BAD_ANSWER = 2;
    public static final int UPB_ANS_FILENOTFOUND = 0xa0;
    public static final int UPB_ANS_NOTSUPPORTED = 0xa1;
    public static final int UPB_ANS_NACK = 0xa2;
    public static final int UPB_ANS_RDNACK = 0xa4;
    public static final int UPB_ANS_WRNACK = 0xa6;

    private final int code;


    /**
     * Any code without a case, such as 3 or 0xa3, yields "Unknown error.", while the constructors
     * still keep that code.
     */
    private static String codeToString(int code) {
        switch (code) {
        case SOCKET_ERROR:
            return "Socket error.";
        case SOCKET_TIMEOUT:
            return "Time out, no answer is received.";
        case UPB_BAD_ANSWER:
            return "Wrong answer is received.";
        case UPB_ANS_FILENOTFOUND:
            return "File is not found.";
        case UPB_ANS_NOTSUPPORTED:
            return "Operation is not supported.";
        case UPB_ANS_NACK:
            return "Not acknowledge, control command is failed.";
        case UPB_ANS_RDNACK:
            return "Not acknowledge, read is failed.";
        case UPB_ANS_WRNACK:
            return "Not acknowledge, write is failed.";
        default:
            return "Unknown error.";
        }
    }
    
    public UpbException(int code) {
        super("UPB exception: " + codeToString(code));
        this.code = code;
    }

    public UpbException(int code, Throwable cause) {
        super("UPB exception: " + codeToString(code), cause);
        this.code = code;
    }

    /**
     * Example: code 0xa2 with message "x" gives "UPB exception: Not acknowledge, control command
     * is failed. Message: x".
     */
    public UpbException(int code, String message) {
        super("UPB exception: " + codeToString(code) + " Message: " + message);
        this.code = code;
    }

    public UpbException(int code, String message, Throwable cause) {
        super("UPB exception: " + codeToString(code) + " Message: " + message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
