package unnamed;

/**
 * The owner of an OptionMenu: it is told which entry was chosen.
 */
public interface EditorConfig {

    /**
     * Called with the key of the chosen entry, or "exit" when the menu is left from its root.
     */
    void onMenuKey(String key);
}
