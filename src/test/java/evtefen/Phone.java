package evtefen;

import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.MenuBase;
import unnamed.UIManager;

/**
 * Test helper: starts SLMIDlet in MicroEmulator's headless mode, presses the device's keys and
 * reads back the text the current screen draws.
 */
final class Phone {

    /** MicroEmulator's key codes. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7, CLEAR = -8;

    /** What each key types in the editors: digit keys, then '#' and '*'. */
    private static final String[] TAPS = {"0()=", "1.,", "2abc", "3def", "4ghi", "5jkl", "6mno",
        "7pqrs", "8tuv", "9wxyz", "+-", "*/^"};

    private Phone() {
    }

    /**
     * Starts the MIDlet as the host does and leaves the splash. The first start has empty record
     * stores; a later one ends the running MIDlet, if any, and starts it again on the same stores.
     * Returns what the splash showed.
     */
    static String start() {
        Common host = (Common) MIDletBridge.getMicroEmulator();
        if (host == null) {
            Headless.main(new String[] {"--appclassloader", "system", "evtefen.SLMIDlet"});
        } else {
            if (running()) {
                ((SLMIDlet) MIDletBridge.getCurrentMIDlet()).exit();
            }
            host.initMIDlet(true);
        }
        String splash = waitFor("press any key");
        press(FIRE);
        waitFor("Main menu");
        return splash;
    }

    /** Returns true while SLMIDlet runs: it has not ended itself. */
    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof SLMIDlet;
    }

    /** Waits until the MIDlet has ended; fails after 10 seconds. */
    static void waitForExit() {
        long end = System.currentTimeMillis() + 10000;
        while (running()) {
            if (System.currentTimeMillis() > end) {
                fail("the MIDlet did not end");
            }
            sleep(50);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
        }
    }

    /** Presses key n times in a row, as multi-tap needs. */
    static void tap(int key, int n) {
        for (int i = 0; i < n; i++) {
            press(key);
        }
    }

    /** Types text on the keypad; a pause ends a character when the next one is on the same key. */
    static void type(String text) {
        int last = 0;
        for (int i = 0; i < text.length(); i++) {
            for (int row = 0; row < TAPS.length; row++) {
                int n = TAPS[row].indexOf(text.charAt(i));
                if (n >= 0) {
                    int key = row < 10 ? '0' + row : row == 10 ? '#' : '*';
                    if (key == last) {
                        sleep(1100);
                    }
                    tap(key, n + 1);
                    last = key;
                    break;
                }
            }
        }
    }

    /** Returns every string the current screen draws, one a line. */
    static String screen() {
        final StringBuffer text = new StringBuffer();
        Displayable current = display().getCurrent();
        J2SEMutableImage image = new J2SEMutableImage(current.getWidth(), current.getHeight());
        Graphics2D awt = ((BufferedImage) image.getImage()).createGraphics();
        awt.setClip(0, 0, current.getWidth(), current.getHeight());
        Graphics g = new J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
                super.drawString(s, x, y, anchor);
            }

            public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
                drawString(s.substring(offset, offset + len), x, y, anchor);
            }
        };
        display().paint(g);
        return text.toString();
    }

    /** Waits until the screen shows expected; fails with what it shows after 10 seconds. */
    static String waitFor(String expected) {
        long end = System.currentTimeMillis() + 10000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            try {
                shown = screen();
            } catch (RuntimeException e) {
                shown = e.toString();
            }
            if (shown.indexOf(expected) >= 0) {
                return shown;
            }
            sleep(50);
        }
        fail("expected \"" + expected + "\" on the screen, which shows:\n" + shown);
        return shown;
    }

    /** Waits until the condition holds; fails after 10 seconds. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out on the screen:\n" + screen());
            }
            sleep(50);
        }
    }

    /** Moves the selection of the form shown to its item at index. */
    static void select(int index) {
        MenuBase form = (MenuBase) UIManager.getCurrent();
        while (form.getSelectedIndex() != index) {
            press(form.getSelectedIndex() < index ? DOWN : UP);
            sleep(100);
        }
    }

    /** FIRE on the selected input field, then types text into its TextBox and chooses OK. */
    static void enter(String text) throws Exception {
        press(FIRE);
        until(() -> display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display().getCurrent();
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(box)) {
            if (((Command) command).getLabel().equals("OK")) {
                display().commandAction((Command) command, box);
            }
        }
        until(() -> display().getCurrent() != box);
    }

    /** Gives the key presses already sent time to be handled. */
    static void settle() {
        sleep(400);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
