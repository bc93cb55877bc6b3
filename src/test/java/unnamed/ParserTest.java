/*
 * Checks that Calculator gives operator precedence and right-associative powers, rejects malformed
 * input with a specific syntax message, and that Parser.parse builds one assignment tree.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ParserTest {

    @Before
    public void setUp() {
        Calculator.init(false);
    }

    @Test
    public void precedenceAndAssociativity() {
        assertEquals("14", Calculator.process("2+3*4"));
        assertEquals("20", Calculator.process("(2+3)*4"));
        assertEquals("1024", Calculator.process("2^10"));
        // Powers group to the right: 2^(3^2) = 2^9 = 512, not (2^3)^2 = 64.
        assertEquals("512", Calculator.process("2^3^2"));
        // The power binds tighter than unary minus, so this is -(2^2).
        assertEquals("-4", Calculator.process("-2^2"));
        assertEquals("0.5", Calculator.process("2^-1"));
        assertEquals("-1", Calculator.process("3-2*2"));
        assertEquals("2", Calculator.process("8/2/2"));
        // A parenthesis right after a number means multiplication.
        assertEquals("6", Calculator.process("2(3)"));
        // numbers the program writes itself, as the matrix editor reads them back
        assertEquals(-3e-7, Calculator.evaluateNumber("-3.0E-7"), 0);
        assertEquals(1e15, Calculator.evaluateNumber("1E15"), 0);
    }

    @Test
    public void badInputGivesEnglishSyntaxErrors() {
        String[] bad = {"2+*3", "sin(", ")", "2+", "", "sin()", "(1,2)", "sin(1,2)", "1.2.3", "xy", "a=b=3", "#", "1E"};
        for (int i = 0; i < bad.length; i++) {
            String message = Calculator.checkSyntax(bad[i]);
            // Each input must give a non-empty message that does not start with "Other error"; the
            // input is echoed if the test fails.
            assertTrue(bad[i] + ": " + message, message.length() > 0 && !message.startsWith("Other error"));
        }
        // An empty message means the input was accepted.
        assertEquals("", Calculator.checkSyntax("int(sin(x),0,pi)+solve(x^2=4)"));
    }

    @Test
    public void tokenListIsReducedToOneTree() {
        Expression e = Parser.parse("a=-x*(1+b)");
        assertTrue(e.has(Expression.ASSIGN));
        assertTrue(e.argument(0).isVariable());
        assertEquals('a', e.argument(0).getName());
        assertEquals("-x*(1+b)", e.argument(1).toDisplayString());
    }
}
