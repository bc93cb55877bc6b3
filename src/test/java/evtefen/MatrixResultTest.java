/*
 * Types matrices into the matrix editor and checks what Transpose, Multiply and the error screens
 * draw. Each test restarts the app and opens the editor. enter types the rows and presses FIRE,
 * after which the Operations list shows Transpose first and Multiply second.
 */
package evtefen;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MatrixResultTest {

    @Before
    public void openTheMatrixEditor() {
        Phone.start();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Clear");
    }

    /** Whole numbers past the int range stay as they are. */
    @Test
    public void transposeFillsTheEditorWithTheColumns() {
        enter("1 2 9876543210", "4 5 6");
        Phone.waitFor("Transpose");
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("0 6").startsWith("1 4\n2 5\n9876543210 6\nMatrix"));
    }

    @Test
    public void multiplyShowsTheProductOfTheTwoMatrices() {
        enter("1 2 3", "4 5 6");
        Phone.waitFor("Transpose");
        // Multiply reopens the editor for a second matrix. A 2x3 matrix times a 3x2 matrix gives a
        // 2x2 result, for example 1*1+2*3+3*5=22.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor("Clear");
        enter("1 2", "3 4", "5 6");
        assertTrue(Phone.waitFor("22 28").startsWith("22 28\n49 64\nMatrix"));
    }

    @Test
    public void badMatrixShowsItsMessageAndBackReturnsToTheEditor() {
        enter();
        Phone.waitFor("Empty matrix!");
        Phone.press(Phone.SOFT1);
        Phone.waitFor("Clear");
        enter("1 2", "3");
        // The message is drawn over several lines, so joining them lets the whole sentence be
        // matched.
        String message = Phone.waitFor("The number of the elements").replace("\n", "");
        assertTrue(message.contains("The number of the elements in the 1. and the 2. row are not equal!"));
        Phone.press(Phone.SOFT1);
        assertTrue(Phone.waitFor("Clear").startsWith("1 2\n3\nMatrix"));
    }

    /** Types the rows into the editor, DOWN starting each next row, and presses OK. */
    private static void enter(String... rows) {
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) {
                Phone.press(Phone.DOWN);
            }
            for (char c : rows[i].toCharArray()) {
                // A space is '0' tapped twice. Each digit is the first character of its key, so it
                // needs one tap.
                Phone.tap(c == ' ' ? '0' : c, c == ' ' ? 2 : 1);
            }
        }
        Phone.press(Phone.FIRE);
    }
}
