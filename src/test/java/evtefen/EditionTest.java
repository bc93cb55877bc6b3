/*
 * These tests drive the emulated phone with Phone key presses and wait for screen text. They check
 * the Normal edition after a fresh start, settings kept across Exit and a new start, and how the
 * upgrade screen handles keys. Each test begins with Phone.start. Rows are reached by counting
 * DOWN presses from the first row, so reordering the main menu changes which screen each test
 * opens.
 */
package evtefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.Test;

import unnamed.CheckboxItem;
import unnamed.MenuBase;
import unnamed.UIManager;

/** Storage and licence: the edition at start-up, the stored settings, the upgrade screen. */
public class EditionTest {

    /** Upgrade in the menu, Normal in About, and Solve, Inverse and Determinant refused. */
    @Test
    public void freshInstallIsTheNormalEdition() {
        Phone.start();
        assertTrue(Phone.screen().indexOf("Upgrade") >= 0);
        // Six DOWN presses select the seventh row, the one whose screen reads "Normal edition".
        down(6);
        Phone.press(Phone.FIRE);
        Phone.waitFor("Normal edition");
        Phone.press(Phone.SOFT1);
        Phone.waitFor("Main menu");
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        Phone.waitFor("Clear");
        Phone.tap('1', 1);
        Phone.tap('0', 2);
        Phone.press('2', Phone.DOWN, '3');
        Phone.tap('0', 2);
        Phone.press('4');
        Phone.waitFor("3 4");
        // Operations 2 to 4 in the popup are the refused ones. Each is reached with
        // down(operation) from the popup's first row, and SOFT1 returns to the editor before the
        // next one is tried.
        for (int operation = 2; operation <= 4; operation++) {
            Phone.press(Phone.FIRE);
            Phone.waitFor("Determinant");
            down(operation);
            Phone.press(Phone.FIRE);
            // The message wraps across several screen lines, so line breaks are removed before it
            // is searched.
            assertTrue(Phone.waitFor("College").replace("\n", "").indexOf(
                    "This function is not available in the Normal version only in College version!") >= 0);
            Phone.press(Phone.SOFT1);
            Phone.waitFor("Clear");
        }
    }

    /** Step, crosshair and theme set in Settings are there again after Exit and a new start. */
    @Test
    public void settingsSurviveExitAndStart() throws Exception {
        Phone.start();
        down(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("Step unit");
        Phone.enter("12");
        Phone.press(Phone.DOWN);
        Phone.enter("9");
        // The theme checkbox is toggled before the settings are confirmed.
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.SOFT1, Phone.FIRE);
        Phone.waitFor("Main menu");
        Phone.press(Phone.SOFT2);
        // The test waits for a full exit so that the next start has to read the settings back from
        // storage.
        Phone.waitForExit();

        Phone.start();
        down(3);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("Step unit").indexOf("Step unit\n12\nCrosshair size\n9\n") >= 0);
        // The checkbox at index 2 is expected to be unselected after the restart.
        assertFalse(((CheckboxItem) ((MenuBase) UIManager.getCurrent()).getItem(2)).isSelected());
        Phone.press(Phone.SOFT1, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Main menu");
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        Phone.waitFor("y1=");
        Phone.press(Phone.SOFT1, Phone.FIRE);
        Phone.until(() -> UIManager.getCurrent() instanceof GraphCanvas);
        assertEquals(1, ((GraphCanvas) UIManager.getCurrent()).getTheme());
    }

    /** Next shows the device code; a wrong key is refused, an empty one leaves the screen. */
    @Test
    public void upgradeRefusesAWrongKeyAndLeavesOnAnEmptyOne() throws Exception {
        Phone.start();
        down(5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("You can upgrade");
        Phone.press(Phone.SOFT1, Phone.FIRE);
        String code = LicenseKey.deviceCode();
        // The code has twelve characters drawn from 1-9 and A-Y, and it is shown in groups of four
        // joined by hyphens.
        assertTrue(code.matches("[1-9A-Y]{12}"));
        Phone.waitFor(code.substring(0, 4) + "-" + code.substring(4, 8) + "-" + code.substring(8));

        Phone.enter("ABCD-1234");
        Phone.press(Phone.SOFT1, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.waitFor("Bad serial number!").indexOf("Registration") >= 0);
        Phone.press(Phone.SOFT1);
        Phone.waitFor(code.substring(0, 4));

        Phone.enter("");
        Phone.press(Phone.SOFT1, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Main menu");
        // After an empty key, the main menu keeps row 5, the Upgrade row reached by down(5).
        assertEquals(5, ((MenuBase) UIManager.getCurrent()).getSelectedIndex());
    }

    /**
     * Presses DOWN n times, moving the selection n rows.
     */
    private static void down(int n) {
        Phone.tap(Phone.DOWN, n);
    }


}
