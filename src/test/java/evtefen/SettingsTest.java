package evtefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.CheckboxItem;
import unnamed.InputField;
import unnamed.MenuBase;
import unnamed.UIManager;

public class SettingsTest {

    /** The form's items and its commands, in order. */
    private static final int STEP = 0, CROSSHAIR = 1, DARK = 2, OK = 0, CANCEL = 1;

    /** Reopening the form shows what the graph holds: OK applied the edits, an empty field as 0. */
    @Test
    public void formIsFilledFromTheGraphAndOkAppliesIt() throws Exception {
        Phone.start();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals("7 7 true", open());
        enter(STEP, "3");
        enter(CROSSHAIR, "");
        select(DARK);
        Phone.press(Phone.FIRE);
        command(OK);
        assertEquals("3 0 false", open());
    }

    @Test
    public void cancelDiscardsTheEdits() throws Exception {
        Phone.start();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        String shown = open();
        enter(STEP, "9");
        select(DARK);
        Phone.press(Phone.FIRE);
        command(CANCEL);
        assertEquals(shown, open());
    }

    /** Opens Settings from the main menu and returns its values: step, crosshair, dark theme. */
    private static String open() {
        Phone.waitFor("Main menu");
        Phone.press(Phone.FIRE);
        Phone.waitFor("Step unit");
        MenuBase form = (MenuBase) UIManager.getCurrent();
        return ((InputField) form.getItem(STEP)).getValue() + " " + ((InputField) form.getItem(CROSSHAIR)).getValue()
            + " " + ((CheckboxItem) form.getItem(DARK)).isSelected();
    }

    /** Opens the menu of commands and runs the n-th one. */
    private static void command(int n) {
        Phone.press(Phone.SOFT1);
        Phone.tap(Phone.DOWN, n);
        Phone.press(Phone.FIRE);
    }

    /** Moves the selection of the form shown to its item at index. */
    private static void select(int index) {
        MenuBase form = (MenuBase) UIManager.getCurrent();
        while (form.getSelectedIndex() != index) {
            Phone.press(form.getSelectedIndex() < index ? Phone.DOWN : Phone.UP);
            Phone.sleep(100);
        }
    }

    /** Selects the field at index and edits it in its TextBox as the keypad would, then OK. */
    private static void enter(int index, String text) throws Exception {
        select(index);
        Phone.press(Phone.FIRE);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        until(() -> display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        display.commandAction((Command) ((Vector) commands.invoke(box)).elementAt(0), box);
        until(() -> display.getCurrent() != box);
    }

    /** Waits until the condition holds; fails after 10 seconds. */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            Phone.sleep(50);
        }
    }
}
