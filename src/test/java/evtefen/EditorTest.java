package evtefen;

import static evtefen.Phone.DOWN;
import static evtefen.Phone.FIRE;
import static evtefen.Phone.LEFT;
import static evtefen.Phone.RIGHT;
import static evtefen.Phone.SOFT1;
import static evtefen.Phone.SOFT2;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import unnamed.UIManager;

/** Editing on the Calculator screen. */
public class EditorTest {

    @Before
    public void openCalculator() {
        Phone.start();
        Phone.press(FIRE);
        Phone.waitFor("Clear");
    }

    /** Presses the keys, then waits until the input reads text. */
    private static void expect(String text, int... keys) {
        Phone.press(keys);
        String input = null;
        for (int i = 0; i < 100 && !text.equals(input); i++) {
            Phone.sleep(i == 0 ? 0 : 50);
            Object screen = UIManager.getCurrent();
            input = screen instanceof EditorScreen ? ((EditorScreen) screen).getText() : null;
        }
        assertEquals(text, input);
    }

    /** Multi-tap cycles a key's characters; a pause or another key starts a new one. */
    @Test
    public void multiTapCursorAndClear() {
        expect("a", '2', '2');
        Phone.sleep(1000);
        expect("a2", '2');
        expect("a22", RIGHT, '2');
        expect("a232", LEFT, '3');
        expect("a22", SOFT2);
        expect("22", LEFT, SOFT2);
        expect("2", DOWN, SOFT2);
    }

    /** Menu inserts a function at the cursor, its Back inserts nothing, Main menu leaves. */
    @Test
    public void functionMenu() {
        Phone.press(SOFT1);
        Phone.waitFor("Trigonometry");
        Phone.press(FIRE);
        Phone.waitFor("arcsin");
        expect("sin(", FIRE);
        Phone.type("90)");
        Phone.press(FIRE);
        Phone.waitFor("sin(90)\n>1\n");
        Phone.press(SOFT1);
        Phone.waitFor("Trigonometry");
        Phone.press(SOFT2);
        Phone.waitFor("Clear");
        expect("");
        Phone.press(SOFT1);
        Phone.waitFor("Trigonometry");
        Phone.tap(DOWN, 6);
        Phone.press(FIRE);
        Phone.waitFor("Exit");
    }
}
