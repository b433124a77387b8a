package quasalor.lw3protocol.responseparser.exception;

/**
 * Thrown for an error reply or a reply that does not follow the grammar.
 */
public class ProtocolParserException extends Exception {

    public ProtocolParserException(String message) {
        super(message);
    }
}
