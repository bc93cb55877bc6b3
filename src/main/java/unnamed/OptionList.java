package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

/**
 * A menu whose items are TextItems. The selection wraps from the first item
 * to the last one and back. An optional Command is dispatched when an item
 * is activated.
 */
public final class OptionList extends MenuBase {

    /**
     * While null, activation falls back to MenuBase.
     */
    private Command command = null;

    /**
     * Constructs a new OptionList with the specified text as its heading.
     */
    public OptionList(String txt) {
        super(txt);
        setSelectedIndex(0); // default selected item
    }

    /**
     * Constructs a new OptionList with the specified title and a TextItem
     * for each of the given strings.
     */
    public OptionList(String title, String[] items) {
        super(title);
        setSelectedIndex(0); // default selected item
        for (int i = 0; i < items.length; i++) {
            this.append(new TextItem(items[i]));
        }
    }

    /**
     * Changes the Command of the OptionList and shows its label.
     *
     * @param c the new command of the OptionList
     */
    public final void setCommand(Command c) {
        this.command = c;
        // c must not be null; its label is shown on the select key.
        setSoftLabels(null, c.getLabel());
    }

    /**
     * Dispatches the command, if one is set, when the activation key has
     * been pressed.
     */
    protected final void activate() {
        if (command != null) {
            dispatcher.dispatch(command, this);
        } else {
            super.activate();
        }
    }

    /**
     * Overrides the MenuBase key handling method so that the selection
     * moves from the top of the menu to the bottom when going up and
     * vice-versa.
     *
     * @param keycode the key that was pressed
     */
    protected final void handleKey(int keycode) {
        boolean pageup = false;
        boolean pagedown = false;

        // The edge is noted before the superclass handles the key, because afterwards the selected
        // index may already have changed.
        if (isPopupOpen()) {
            // the keys move in the list of commands, not in the rows
        } else if (keycode == UIManager.KEY_UP && getSelectedIndex() == 0) {
            pageup = true; // wrap to the bottom
        } else if (keycode == UIManager.KEY_DOWN && getSelectedIndex() == size() - 1) {
            pagedown = true; // wrap to the top
        }

        super.handleKey(keycode);

        // Applied after the superclass, so the wrap overrides whatever it selected.
        if (pageup == true) {
            select(this.size() - 1);
        } else if (pagedown == true) {
            select(0);
        }
    }

    /**
     * Returns the text of an item held in the OptionList.
     *
     * @param index the index of the TextItem to get
     * @return the text of the TextItem
     */
    public final String getText(int index) {
        // Every item is cast to TextItem; any other item type throws ClassCastException.
        return ((TextItem) getItem(index)).getText();
    }

    /**
     * Returns the font of an item held in the OptionList.
     *
     * @param index the index of the TextItem to get
     * @return the font of the TextItem
     */
    public final Font getFont(int index) {
        return ((TextItem) getItem(index)).getFont();
    }

    /**
     * Sets the font of an item held in the OptionList.
     *
     * @param index the index of the TextItem to change
     * @param font the new font of the TextItem
     */
    public final void setFont(int index, Font font) {
        ((TextItem) getItem(index)).setFont(font);
    }

    /**
     * Sets the text of an item held in the OptionList.
     *
     * @param index the index of the TextItem to change
     * @param text the new text of the TextItem
     */
    public final void setText(int index, String text) {
        ((TextItem) getItem(index)).setText(text);
    }

    /**
     * Adds a TextItem with the given text to the OptionList.
     *
     * @param text the text to be added
     */
    public final void add(String text) {
        append(new TextItem(text));
    }
}
