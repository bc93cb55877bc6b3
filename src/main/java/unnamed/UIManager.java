package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The UIManager keeps track of which Screen object is currently active and shows it on the MIDlet's Display.
 */
public final class UIManager {

    // The scrollbar shared by all screens.
    private static ScrollBar scrollBar = new ScrollBar();
    /**
     * Index of the width in the size arrays returned by measure.
     */
    public static final int WIDTH_INDEX = 0;

    /**
     * Key codes compared against the values passed to handleKey.
     */
    public static final int KEY_UP = -1, KEY_DOWN = -6, KEY_SELECT = -8;
    public static final int KEY_LEFT = -2, KEY_RIGHT = -5, KEY_LEFT_SOFT = -21, KEY_RIGHT_SOFT = -23;


    /**
     * Stays null until init is called; show and getDisplay throw until then.
     */
    private static Display display;
    private static Screen current;

    /**
     * Initializes this class with the Display of the given MIDlet.
     *
     * @param m the Midlet containing the Display
     * @throws IllegalArgumentException if m is null
     */
    public static void init(MIDlet m) {
        if (m == null) {
            throw new IllegalArgumentException();
        }
        display = Display.getDisplay(m);
    }

    public static ScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * Makes a Screen the current one and shows its Displayable.
     *
     * @param s the Screen to become current
     * @param d the Displayable to be shown
     * @throws IllegalStateException    if the init() method has not been called
     * @throws IllegalArgumentException if d is null
     */
    protected static void show(Screen s, Displayable d) {
        // First, check if everything has been initialized. If not, then throw an exception.
        if (display == null) {
            throw new IllegalStateException("Must first call UIManager.init");
        }

        // Check if the input is valid. If not, then throw an error.
        if (d == null) {
            throw new IllegalArgumentException();
        }

        // Locking on the display makes concurrent show calls switch screens one at a time.
        synchronized (display) {
            // Notify the current Screen, if there is one, that it is being hidden.
            if (current != null) {
                try {
                    // A failing hideScreen is printed and ignored, so the switch still completes.
                    current.hideScreen();
                }
                // helps to catch errors if they occur 
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // Second, we make the Screen specified as an argument to this method the new current Screen object.
            current = s;

            // Third, we notify the new current Screen object that it is being shown.
            try {
                // Errors in showScreen are printed, so the Displayable is still made current.
                current.showScreen();
            } // helps to catch errors if they occur
            catch (Throwable t) {
                t.printStackTrace();
            }

            // Finally, we assign this screen as the current screen of the Midlet
            display.setCurrent(d);

            current.repaint();
        } // synchronized(display)
    } // show(Screen)

    /**
     * Returns the Screen object which is currently displayed.
     *
     * @return a Screen object which is the current Screen
     */
    public static Screen getCurrent() {
        // Null until the first show.
        return current;
    }

    /**
     * Returns the Display of the Midlet object being managed by the UIManager.
     *
     * @throws IllegalStateException if the init() method has not been called
     * @return the Midlet's Display
     */
    public static Display getDisplay() {
        // Check if everything has been initialized. If not, then throw an exception.
        if (display == null) {
            throw new IllegalStateException("Must first call UIManager.init");
        }
        return display;
    }
}
