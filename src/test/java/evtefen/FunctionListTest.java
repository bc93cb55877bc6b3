package evtefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;


import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.MenuBase;
import unnamed.OptionList;
import unnamed.UIManager;

public class FunctionListTest {

    /** The commands of the function list and of the view form, in their popup's order. */
    private static final int DRAW = 0, VISIBLE = 1, DELETE = 2, VIEW = 4, OK = 0, CANCEL = 1, Y_FROM_X = 2, X_FROM_Y = 3;
    /** The colours of the first and the second curve. */
    private static final int RED = 0xFF0000, BLUE = 0x0000FF;

    private OptionList list;

    @Before
    public void openTheFunctionList() {
        Phone.start();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor("y1=");
        list = (OptionList) UIManager.getCurrent();
    }

    @Test
    public void editStoresTheFunctionInBoldAndAddsAnEmptyRow() {
        assertTrue(Phone.screen().contains("Edit"));
        assertTrue(edit("x^2").startsWith("y1=\n"));
        Phone.waitFor("y2=");
        assertEquals("y1=x^2", list.getText(0));
        assertTrue(list.getFont(0).isBold());
        assertFalse(list.getFont(1).isBold());
    }

    @Test
    public void badFunctionShowsTheSyntaxErrorAndBackReturnsToTheEditor() {
        edit("2+");
        assertTrue(Phone.waitFor("Syntax error").contains("Missing value after +!"));
        Phone.press(Phone.SOFT1);
        assertTrue(Phone.waitFor("Clear").startsWith("2+\ny1=\n"));
    }

    /** y2 is drawn as the second (blue) curve; Visible hides it and shows it again. */
    @Test
    public void drawPlotsOnlyTheVisibleRows() {
        edit("x");
        Phone.waitFor("y2=");
        Phone.press(Phone.DOWN);
        edit("x^2");
        Phone.waitFor("y3=");
        draw();
        Phone.until(() -> paints(BLUE));
        Phone.press(Phone.SOFT1);
        Phone.waitFor("y3=");
        command(VISIBLE);
        Phone.until(() -> !list.getFont(1).isBold());
        draw();
        Phone.until(() -> paints(RED));
        assertFalse(paints(BLUE));
        Phone.press(Phone.SOFT1);
        Phone.waitFor("y3=");
        command(VISIBLE);
        Phone.until(() -> list.getFont(1).isBold());
    }

    /** The selected row is the last one, which DOWN in the menu of commands must not change. */
    @Test
    public void deleteRemovesTheSelectedRowAndResetsTheLastOne() {
        edit("x");
        Phone.waitFor("y2=");
        Phone.press(Phone.DOWN);
        command(DELETE);
        Phone.until(() -> list.size() == 1);
        assertEquals("y1=x", list.getText(0));
        command(DELETE);
        Phone.until(() -> list.getText(0).equals("y1="));
    }

    @Test
    public void viewOkAppliesTheForm() throws Exception {
        command(VIEW);
        Phone.waitFor("Min. of X");
        enter(0, "-2");
        enter(1, "4");
        enter(2, "1.5");
        enter(3, "-1");
        enter(4, "5");
        enter(5, "2");
        Phone.select(6);
        Phone.press(Phone.FIRE);
        enter(7, "40");
        command(OK);
        Phone.waitFor("y1=");
        GraphCanvas graph = draw();
        assertEquals(-2, graph.getXMin(), 0);
        assertEquals(4, graph.getXMax(), 0);
        assertEquals(1.5, graph.getXTick(), 0);
        assertEquals(-1, graph.getYMin(), 0);
        assertEquals(5, graph.getYMax(), 0);
        assertEquals(2, graph.getYTick(), 0);
        assertFalse(graph.isShowLabels());
        assertEquals(40, graph.getSampleCount());
    }

    @Test
    public void viewCancelKeepsTheView() throws Exception {
        command(VIEW);
        Phone.waitFor("Min. of X");
        enter(0, "-9");
        command(CANCEL);
        Phone.waitFor("y1=");
        assertEquals(-3, draw().getXMin(), 0);
    }

    /** The graph is 176 x 220 pixels: a square unit is 1.25 times as high as wide. */
    @Test
    public void proportionalCommandsGiveSquareUnits() throws Exception {
        command(VIEW);
        Phone.waitFor("Min. of X");
        enter(0, "-4");
        enter(1, "4");
        command(Y_FROM_X);
        enter(4, "10");
        command(X_FROM_Y);
        command(OK);
        Phone.waitFor("y1=");
        GraphCanvas graph = draw();
        assertEquals(8, graph.getXMax(), 1e-5);
        assertEquals(-5, graph.getYMin(), 1e-5);
    }

    /** Opens the selected row in the editor, types text and presses OK; returns the editor shown. */
    private static String edit(String text) {
        Phone.press(Phone.FIRE);
        String editor = Phone.waitFor("Clear");
        Phone.type(text);
        Phone.press(Phone.FIRE);
        return editor;
    }

    /** Opens the menu of commands and runs the n-th one. */
    private static void command(int n) {
        Phone.press(Phone.SOFT1);
        Phone.tap(Phone.DOWN, n);
        Phone.press(Phone.FIRE);
    }

    private static GraphCanvas draw() {
        command(DRAW);
        Phone.until(() -> UIManager.getCurrent() instanceof GraphCanvas);
        return (GraphCanvas) UIManager.getCurrent();
    }


    /** Selects the field at index and edits it in its TextBox as the keypad would, then OK. */
    private static void enter(int index, String text) throws Exception {
        Phone.select(index);
        Phone.enter(text);
    }

    /** Returns true when the screen shown has a pixel of the colour. */
    private static boolean paints(int rgb) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        J2SEMutableImage image = new J2SEMutableImage(176, 220);
        display.paint(image.getGraphics());
        BufferedImage pixels = (BufferedImage) image.getImage();
        for (int x = 0; x < 176; x++) {
            for (int y = 0; y < 220; y++) {
                if ((pixels.getRGB(x, y) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

}
