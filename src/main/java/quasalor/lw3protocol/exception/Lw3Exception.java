package quasalor.lw3protocol.exception;

/**
 * Base of the checked exceptions raised while talking LW3 or reading its elements.
 */
public class Lw3Exception extends Exception {

    public Lw3Exception(String message) {
        super(message);
    }
}
