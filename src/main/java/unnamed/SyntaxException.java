package unnamed;

/**
 * Thrown by the parser for input it cannot read. The message is English and is shown to the user
 * as it is.
 */
public final class SyntaxException extends RuntimeException {

    public SyntaxException(String message) {
        super(message);
    }
}
