package evtefen;

import static evtefen.Phone.DOWN;
import static evtefen.Phone.FIRE;
import static evtefen.Phone.SOFT1;
import static evtefen.Phone.SOFT2;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MenuBase;
import unnamed.UIManager;

/** The main menu and its sections. */
public class MenuTest {

    /** Presses the keys, then waits until the screen shows the text. */
    private static void go(String text, int... keys) {
        Phone.press(keys);
        Phone.waitFor(text);
    }

    /**
     * The function list's Back returns to the main menu at Graph. (Every other root entry is
     * opened and left by the test of its screen: EditorTest, MatrixEditorTest, SettingsTest,
     * HelpTest, UpgradeScreenTest.)
     */
    @Test
    public void graphBackReturnsToTheMainMenu() {
        Phone.start();
        go("Graph\nMenu\nEdit", DOWN, FIRE);
        go("Draw", SOFT1);
        go("Main menu\nSelect", DOWN, DOWN, DOWN, FIRE);
        assertEquals(1, selected());
    }

    /** Back (SOFT2) leaves a section for its parent, with the section selected; at the root it exits. */
    @Test
    public void backLeavesSectionsThenExits() {
        Phone.start();
        Phone.tap(DOWN, 4);
        go("Help\nSelect", FIRE);
        Phone.tap(DOWN, 3);
        go("Fourier-ser.\nFunctions\nSelect", FIRE);
        go("Settings\nHelp\nSelect", SOFT2);
        assertEquals(3, selected());
        go("Other\nSettings\nSelect", DOWN, FIRE);
        go("Settings\nHelp\nSelect", SOFT2);
        assertEquals(4, selected());
        go("Main menu\nSelect", SOFT2);
        assertEquals(4, selected());
        Phone.press(SOFT2);
        Phone.waitForExit();
    }

    private static int selected() {
        return ((MenuBase) UIManager.getCurrent()).getSelectedIndex();
    }
}
