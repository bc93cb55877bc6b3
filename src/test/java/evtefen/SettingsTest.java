package evtefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.Test;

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
        Phone.select(DARK);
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
        Phone.select(DARK);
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


    /** Selects the field at index and edits it in its TextBox as the keypad would, then OK. */
    private static void enter(int index, String text) throws Exception {
        Phone.select(index);
        Phone.enter(text);
    }

}
