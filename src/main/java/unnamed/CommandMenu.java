package unnamed;

/**
 * The main menu: an OptionMenu whose chosen entries go to a CommandHandler. A chosen entry calls
 * navigate with its code; leaving the root calls navigate("exit").
 */
public final class CommandMenu extends OptionMenu {

    private final CommandHandler handler;

    /**
     * @param handler   hears the codes of the chosen entries
     * @param exitLabel the label of the right soft key at the root
     */
    public CommandMenu(CommandHandler handler, String exitLabel) {
        super(null, exitLabel);
        this.handler = handler;
    }

    /**
     * Shows the page of the heading at the given index.
     */
    public void setSelected(int heading) {
        open(heading);
    }

    /**
     * Selects the n-th entry (from 0) of the page shown.
     */
    public void selectItem(int n) {
        select(n);
    }

    /**
     * Shows the menu again at the page and entry it was left at.
     */
    public void close() {
        show();
    }

    protected void choose(String key) {
        handler.navigate(key);
    }
}
