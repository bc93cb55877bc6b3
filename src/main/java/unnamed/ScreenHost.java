package unnamed;

import java.util.Date;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Canvas that shows one Screen. It translates the device's key codes into the
 * internal codes the screens expect and hands each key press to the screen from a timer thread.
 */
final class ScreenHost extends Canvas {

    /** One thread for all key presses, so they are handled one at a time and in order. */
    private static final Timer keyTimer = new Timer();
    /** When the last key press is due; each later one is due at least 1 ms after it. */
    private static long lastDue;

    private final Screen screen;

    ScreenHost(Screen screen) {
        this.screen = screen;
        setFullScreenMode(true);
    }

    Screen getScreen() {
        return screen;
    }

    protected final void paint(Graphics g) {
        screen.paintFrame(g);
    }

    protected final void keyPressed(int keyCode) {
        // The Timer runs tasks due at the same moment in no set order, so each is due later.
        synchronized (keyTimer) {
            lastDue = Math.max(System.currentTimeMillis(), lastDue + 1);
            keyTimer.schedule(new DelayedCommand(this, translate(keyCode)), new Date(lastDue));
        }
    }

    protected final void keyRepeated(int keyCode) {
        screen.handleKeyRepeat(translate(keyCode));
    }

    /**
     * Digits, '*' and '#' pass unchanged; soft keys, clear and the game actions get the internal
     * codes.
     */
    private int translate(int keyCode) {
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            return keyCode;
        }
        switch (keyCode) {
            case -6:
                return UIManager.KEY_LEFT_SOFT;
            case -7:
            case -8:
                return UIManager.KEY_RIGHT_SOFT;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return keyCode;
        }
        switch (action) {
            case UP:
                return UIManager.KEY_UP;
            case DOWN:
                return UIManager.KEY_DOWN;
            case LEFT:
                return UIManager.KEY_LEFT;
            case RIGHT:
                return UIManager.KEY_RIGHT;
            case FIRE:
                return UIManager.KEY_SELECT;
        }
        return keyCode;
    }
}
