package unnamed;

/**
 * Thrown when an argument that must be a number literal is something else, e.g. the degree of
 * taylor(x,0,y). Calculator turns it into a message naming the function.
 */
public final class BadArgumentException extends RuntimeException {

    public BadArgumentException(String message) {
        super(message);
    }
}
