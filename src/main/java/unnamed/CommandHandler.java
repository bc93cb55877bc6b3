package unnamed;

/**
 * The owner of a CommandMenu: it hears the Commands of its forms and the codes chosen in the menu.
 */
public interface CommandHandler extends CommandListener {

    /**
     * Called with the code of the chosen menu entry, or "exit" when the menu is left from its root.
     */
    void navigate(String code);
}
