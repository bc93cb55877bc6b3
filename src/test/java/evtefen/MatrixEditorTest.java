package evtefen;

import static evtefen.Phone.DOWN;
import static evtefen.Phone.FIRE;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MenuBase;
import unnamed.UIManager;

/** The matrix editor and its Operations menu. */
public class MatrixEditorTest {

    private static final String EDITOR = "Matrix\nBack\nOK";

    @Test
    public void numericKeysRowsAndOperations() {
        Phone.start();
        Phone.press(DOWN, DOWN, FIRE);
        Phone.waitFor(EDITOR);
        // '1' twice types '.', '0' twice a space, '*' and '#' a minus; DOWN starts a row
        Phone.press('2', '1', '1', '5', '0', '0', '*', '1', DOWN, '#', '3', '0', '0', '4');
        Phone.waitFor("2.5 -1\n-3 4\n" + EDITOR);
        Phone.press(FIRE);
        Phone.waitFor("Transpose\nMultiply\nSolve\nInverse\nDeterminant\nOperations");
        Phone.press(Phone.SOFT2);
        Phone.waitFor(EDITOR);
        Phone.press(FIRE);
        Phone.waitFor("Operations");
        Phone.press(FIRE); // Transpose: the numbers were read back
        Phone.waitFor("2.5 -3\n-1 4\n" + EDITOR);
        Phone.press(Phone.SOFT1);
        Phone.waitFor("Main menu");
        assertEquals(2, ((MenuBase) UIManager.getCurrent()).getSelectedIndex());
    }
}
