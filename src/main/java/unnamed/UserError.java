package unnamed;

/**
 * An error in what the user asked for (an unknown variable, a misplaced '=', a function that
 * cannot be expanded). The message is English and is shown to the user as it is.
 */
public final class UserError extends RuntimeException {

    public UserError(String message) {
        super(message);
    }
}
