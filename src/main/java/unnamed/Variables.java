package unnamed;

/**
 * The values of the one-letter variables a..z (e and g are constants and never stored).
 */
public final class Variables {

    private Expression[] values = new Expression[26];

    /**
     * Stores the value of a variable, replacing the earlier one.
     */
    public final void assign(char name, Expression value) {
        values[name - 'a'] = value;
    }

    /**
     * Returns the stored value of a variable, or null if it has none.
     */
    final Expression get(char name) {
        return (name >= 'a' && name <= 'z') ? values[name - 'a'] : null;
    }
}
