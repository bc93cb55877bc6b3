package evtefen;

import static evtefen.Phone.DOWN;
import static evtefen.Phone.FIRE;
import static evtefen.Phone.LEFT;
import static evtefen.Phone.RIGHT;
import static evtefen.Phone.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.junit.Test;

import unnamed.UIManager;

/** A drawn graph pans, zooms and traces. */
public class GraphTest {

    private static final String HOME = "-3.000 3.000 -3.750 3.750";

    /** Opens Graph, enters each function in its own row (Edit, type, OK) and draws them (Menu, Draw). */
    private static void draw(String... functions) {
        Phone.start();
        Phone.press(DOWN, FIRE);
        for (String function : functions) {
            Phone.waitFor("Edit");
            Phone.press(FIRE);
            Phone.waitFor("Clear");
            Phone.type(function);
            Phone.press(FIRE);
            Phone.waitFor("=" + function + "\n");
            Phone.press(DOWN);
        }
        Phone.press(Phone.SOFT1);
        Phone.waitFor("Draw");
        Phone.press(FIRE);
        Phone.waitFor("-1\n1\n");
    }

    /** Presses the key and waits until the graph shows x and y from..to as expected. */
    private static void view(int key, String expected) {
        Phone.press(key);
        String shown = "";
        for (int i = 0; i < 100 && !expected.equals(shown); i++) {
            Phone.sleep(i == 0 ? 0 : 50);
            GraphCanvas graph = (GraphCanvas) UIManager.getCurrent();
            shown = String.format(Locale.ROOT, "%.3f %.3f %.3f %.3f",
                graph.getXMin(), graph.getXMax(), graph.getYMin(), graph.getYMax());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void panZoomAndTrace() {
        draw("x", "x+1");
        view(RIGHT, "-1.000 5.000 -3.750 3.750");
        view('4', HOME);
        view(LEFT, "-5.000 1.000 -3.750 3.750");
        view('6', HOME);
        view(UP, "-3.000 3.000 -1.250 6.250");
        view('8', HOME);
        view(DOWN, "-3.000 3.000 -6.250 1.250");
        view('2', HOME);
        view('*', "-4.500 4.500 -5.625 5.625");
        view('#', HOME);
        Phone.press(FIRE);
        Phone.waitFor("x=0 y=0");
        Phone.press(RIGHT);
        Phone.waitFor("x=0.034 y=0.034");
        Phone.press(UP);
        Phone.waitFor("x=0.034 y=1.034");
        Phone.press(DOWN);
        Phone.waitFor("x=0.034 y=0.034");
        Phone.press(FIRE);
        view(RIGHT, "-1.000 5.000 -3.750 3.750");
        Phone.press(Phone.SOFT2);
        Phone.waitFor("Edit");
    }

    /** ln(x) draws with its gap; tracing starts only where it has a value. */
    @Test(timeout = 30000)
    public void lnDrawsAndTracesWhereDefined() {
        draw("ln(x)");
        Phone.press(FIRE);
        view(RIGHT, "-1.000 5.000 -3.750 3.750");
        Phone.press(FIRE);
        Phone.waitFor("x=2 y=0.693");
    }

    /** Drawing again ends tracing, as the traced function may be gone. */
    @Test
    public void drawingAgainEndsTracing() {
        draw("x");
        Phone.press(FIRE);
        Phone.waitFor("x=0 y=0");
        Phone.press(Phone.SOFT2);
        Phone.waitFor("Edit");
        Phone.press(Phone.SOFT1);
        Phone.waitFor("Draw");
        Phone.press(FIRE);
        assertFalse(Phone.waitFor("-1\n1\n").contains("x="));
    }
}
