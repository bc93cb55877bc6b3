package unnamed;

/**
 * A Form for displaying a message. Its only action is 'Back', which returns
 * to the listener screen, if one is set.
 */
public final class MessageScreen extends Form {

    private Screen listener;
    private TextBuffer body;

    public MessageScreen(String title, String body, Screen listener) {
        this.body = new TextBuffer();

        setTitle(title);
        this.body.setLines(1);
        this.body.setText(body);
        this.append(this.body);
        
        //add the only command available
        this.addAction("Back", null);

        // May be null; onBack then does nothing.
        this.listener = listener;
    }

    public MessageScreen(String title) {
        // Empty body and no listener until setListener is called.
        this(title, "", null);
    }

    public final void setListener(Screen listener) {
        this.listener = listener;
    }

    /**
     * Sets the text of this MessageScreen to the supplied String.
     */
    public final void setBody(String s) {
        body.setText(s);
    }

    /**
     * Goes back to the specified Screen.
     */
    public final void onBack() {
        if (listener != null) {
            listener.goBack();
        }
    }
}
