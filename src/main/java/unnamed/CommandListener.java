package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Receives the Commands chosen on a MenuBase.
 */
public interface CommandListener {

    /**
     * Called when command has been chosen on screen.
     */
    void commandAction(Command command, Screen screen);
}
