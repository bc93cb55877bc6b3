/*
 * Checks how NumberFormatter rounds a value to the width and decimals set in a Config, its
 * precision and simplify steps, and Matrix least-squares solving. format builds a new formatter
 * and Config for each call, so only digits and decimals vary between calls.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class NumberFormatterTest {

    private static String format(double v, int digits, int decimals) {
        NumberFormatter f = new NumberFormatter();
        f.setValue(v);
        Config c = new Config();
        c.digits = digits;
        c.decimals = decimals;
        return f.format(c);
    }

    @Test
    public void calculatorWidth() {
        assertEquals("1.4142135623731", format(Math.sqrt(2), 15, 15));
        // Both results are 15 characters long; the minus sign takes the place of the last digit.
        assertEquals("-1.414213562373", format(-Math.sqrt(2), 15, 15));
        assertEquals("0.3", format(0.1 + 0.2, 15, 15));
        assertEquals("123456789012345", format(123456789012345.0, 15, 15));
        assertEquals("1E15", format(1e15, 15, 15));
        assertEquals("1E-20", format(1e-20, 15, 15));
        assertEquals("0.0001234", format(0.0001234, 15, 15));
        // 2^60 has 19 digits, too many for a width of 15, so it is shown with an exponent.
        assertEquals("1.1529215046E18", format(Math.pow(2, 60), 15, 15));
    }

    @Test
    public void graphLabels() {
        assertEquals("1.5", format(1.5, 4, 2));
        assertEquals("0.13", format(0.125, 4, 2));
        assertEquals("1E4", format(10000, 4, 2));
        assertEquals("4E-3", format(0.004, 4, 2));
        NumberFormatter f = new NumberFormatter();
        f.setValue(-0.25);
        // A negative value costs one more character: width 4 rounds -0.25 to -0.3, while width 5
        // keeps -0.25.
        assertTrue(f.needsExtraDigit());
        assertEquals("-0.3", format(-0.25, 4, 2));
        assertEquals("-0.25", format(-0.25, 5, 2));
    }

    @Test
    public void precisionAndSimplify() {
        NumberFormatter f = new NumberFormatter();
        f.setValue(0.1 + 0.2 - 0.3);
        // 0.1+0.2-0.3 leaves about 5.6E-17, which comes out as 0 at precision 40, while 0.75 is
        // kept as it is.
        f.setPrecision(40);
        assertEquals(0, f.getValue(), 0);
        f.setValue(0.75);
        f.setPrecision(40);
        assertEquals(0.75, f.getValue(), 0);
        f.setValue(7.59);
        f.simplify();
        assertEquals(8, f.getValue(), 0);
        f.setValue(11.39);
        f.simplify();
        assertEquals(10, f.getValue(), 0);
    }

    @Test
    public void leastSquaresThroughQR() {
        // This fits y=a+b*x through (0,1), (1,2) and (2,4). The normal equations 3a+3b=7 and
        // 3a+5b=10 give b=1.5 and a=5/6.
        Matrix a = new Matrix(new double[][] {{1, 0}, {1, 1}, {1, 2}}, 3, 2);
        Matrix x = a.solve(new Matrix(new double[][] {{1}, {2}, {4}}, 3, 1));
        assertEquals(2, x.getData().length);
        assertEquals(5.0 / 6, x.getData()[0][0], 1e-14);
        assertEquals(1.5, x.getData()[1][0], 1e-14);
        try {
            // The second column is twice the first, so the columns do not give one solution.
            new Matrix(new double[][] {{1, 2}, {2, 4}, {3, 6}}, 3, 2).solve(new Matrix(3, 1));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().indexOf("no unique solution") >= 0);
        }
    }
}
