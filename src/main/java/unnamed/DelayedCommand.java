package unnamed;

import java.util.TimerTask;

/**
 * Timer task that passes a stored key to the host's screen some time later.
 */
final class DelayedCommand extends TimerTask {

    private int key;
    private final ScreenHost host;

    public DelayedCommand(ScreenHost host, int key) {
        this.host = host; //circular reference here...
        this.key = key;
    }

    /**
     * The run() method of the class that extends TimerTask is executed by the Timer. It passes the stored key to the
     * host's screen if that screen is still the current one.
     */
    public final void run() {
        // Skipped if another screen has become current in the meantime. Errors are printed, so the
        // exception never leaves run.
        if (UIManager.getCurrent() == host.getScreen()) {
            try {
                host.getScreen().handleKey(key);
            } catch (Throwable t) {
                // Print error message if a problem has occured. 
                t.printStackTrace();
            }
        }
    }
}
