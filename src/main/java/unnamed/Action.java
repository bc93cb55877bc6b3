package unnamed;

/**
 * Something the user can choose: a row of an ItemList or the left soft key of a Screen.
 */
public interface Action {

    /**
     * Returns the text shown for this Action.
     */
    String getLabel();

    /**
     * Carries the Action out.
     */
    void execute();
}
