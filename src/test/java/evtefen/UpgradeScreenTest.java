/*
 * Opens Upgrade from the main menu, moves on to the key screen and back, and checks that reopening
 * shows the intro again.
 */
package evtefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.InputField;
import unnamed.MenuBase;
import unnamed.UIManager;

public class UpgradeScreenTest {

    /** Next shows the device code in groups of four and the key field; Back and reopening show the intro again. */
    @Test
    public void nextShowsTheDeviceCodeAndTheKeyField() {
        Phone.start();
        Phone.tap(Phone.DOWN, 5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("You can upgrade here your");
        // SOFT1 opens the commands and FIRE runs the first one, Next.
        Phone.press(Phone.SOFT1, Phone.FIRE);
        String code = LicenseKey.deviceCode();
        // The device code is shown with dashes after its 4th and 8th characters.
        String shown = Phone.waitFor(code.substring(0, 4) + "-" + code.substring(4, 8) + "-" + code.substring(8));
        assertTrue(shown.contains("Enter your registration key"));
        MenuBase upgrade = (MenuBase) UIManager.getCurrent();
        assertTrue(upgrade.getItem(1) instanceof InputField);
        Phone.press(Phone.SOFT1, Phone.FIRE);
        Phone.waitFor("Main menu");
        Phone.press(Phone.FIRE);
        Phone.waitFor("You can upgrade here your");
        // upgrade still refers to the form read on the key screen, which must now hold only one
        // item.
        assertEquals(1, upgrade.size());
    }
}
