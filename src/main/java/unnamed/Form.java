package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A MenuBase with a back key: the left soft key, added with addAction, whose press calls onBack.
 */
public abstract class Form extends MenuBase {

    protected Form() {
        super(null);
    }

    /**
     * Puts the back key on the left soft key.
     *
     * @param label   the label of the key
     * @param command a Command also handed to the listener when the key is pressed, or null
     */
    protected final void addAction(final String label, final Command command) {
        setAction(new Action() {
            public String getLabel() {
                return label;
            }

            public void execute() {
                if (command != null) {
                    dispatcher.dispatch(command, Form.this);
                }
                onBack();
            }
        });
    }

    /**
     * Called when the back key is pressed.
     */
    protected abstract void onBack();
}
