/*
 * Checks Calculator's text results and numeric evaluation, compares Evaluator's own elementary
 * functions with java.lang.Math, and checks for NaN where a graphed expression is undefined. setUp
 * calls Calculator.init(false) before each test, which gives radians; init(true) gives degrees.
 * fails passes only when the input throws UserError with exactly the given message.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class EvaluatorTest {

    @Before
    public void setUp() {
        Calculator.init(false);
    }

    private static void fails(String input, String message) {
        try {
            Calculator.process(input);
            // fail throws AssertionError, which the catch below does not take, so an input that
            // evaluates without error fails the test.
            fail(input);
        } catch (UserError e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void functionsAndConstants() {
        assertEquals("4", Calculator.process("sqrt(16)"));
        assertEquals("3", Calculator.process("log(1000)"));
        assertEquals("1", Calculator.process("ln(e)"));
        // intg rounds down, so -2.5 gives -3, and frac gives -2.5-(-3)=0.5.
        assertEquals("-3", Calculator.process("intg(-2.5)"));
        assertEquals("0.5", Calculator.process("frac(-2.5)"));
        assertEquals("3", Calculator.process("abs(-3)"));
        assertEquals("1", Calculator.process("sin(pi/2)"));
        assertEquals(Math.tan(1), Calculator.evaluateNumber("tg(1)"), 1e-15);
        assertEquals(9.80665, Calculator.evaluateNumber("g"), 0);
    }

    @Test
    public void ownElementaryFunctionsMatchJavaSe() {
        // Each x lies in (-1, 1), so 1+x stays positive for ln and pow, and y=7x spans -6.3 to
        // 6.93.
        double[] xs = {-0.9, -0.3, 1e-9, 0.2, 0.5, 0.99};
        for (int i = 0; i < xs.length; i++) {
            double x = xs[i], y = 7 * x;
            // The tolerance scales with the size of the value, making it a relative error bound.
            assertEquals(Math.exp(y), Evaluator.exp(y), 1e-15 * Math.exp(y));
            assertEquals(Math.log(1 + x), Evaluator.ln(1 + x), 1e-15 * Math.abs(Math.log(1 + x)));
            assertEquals(Math.pow(1 + x, y), Evaluator.pow(1 + x, y), 1e-14 * Math.pow(1 + x, y));
            assertEquals(Math.atan(y), Evaluator.atan(y), 1e-15);
            assertEquals(Math.asin(x), Evaluator.asin(x), 1e-15);
            assertEquals(Math.acos(x), Evaluator.acos(x), 1e-15);
            assertEquals(Math.sinh(y), Evaluator.sinh(y), 1e-15 * Math.abs(Math.sinh(y)));
            // Java SE has no Math.asinh, so asinh is checked by mapping its result back through
            // Math.sinh.
            assertEquals(x, Math.sinh(Evaluator.asinh(x)), 1e-15 * Math.abs(x));
            assertEquals(Math.tanh(y), Calculator.parse("th(x)").evaluate(y), 1e-15);
        }
    }

    @Test
    public void degreesOnlyInNormalEdition() {
        Calculator.init(true);
        assertEquals("1", Calculator.process("sin(90)"));
        assertEquals("0", Calculator.process("cos(90)"));
        assertEquals("90", Calculator.process("arcsin(1)"));
        // In degree mode, solve returns 30 rather than pi/6.
        assertEquals("30", Calculator.process("solve(sin(x)=0.5)"));
        Calculator.init(false);
        // After init(false), sin takes radians and matches Math.sin(90).
        assertEquals(Math.sin(90), Calculator.evaluateNumber("sin(90)"), 1e-15);
    }

    @Test
    public void variables() {
        assertEquals("a=3", Calculator.process("a=3"));
        assertEquals("6", Calculator.process("a*2"));
        fails("b+1", "The variable b has no value!");
        // e is a constant, not a variable, so it cannot be assigned.
        fails("e=3", "Left of the assign is not a variable!");
    }

    @Test
    public void derivativeIsSimplified() {
        assertEquals("2*x", Calculator.process("diff(x^2)"));
        assertEquals("3*x^2", Calculator.process("diff(x^3)"));
        assertEquals("cos(x)", Calculator.process("diff(sin(x))"));
        assertEquals("0", Calculator.process("diff(5)"));
        assertEquals("6*x", Calculator.process("diff(3*x^2)"));
        assertEquals("-1/x^2", Calculator.process("diff(1/x)"));
        Expression e = Parser.parse("x*2+0*y-(-3)");
        // reduce turns x*2 into 2*x, drops 0*y and turns -(-3) into plus 3.
        Evaluator.reduce(e);
        assertEquals("2*x+3", e.toDisplayString());
    }

    @Test
    public void integralAndSolve() {
        assertEquals("50", Calculator.process("int(x,0,10)"));
        assertEquals("2", Calculator.process("int(sin(x),0,pi)"));
        assertEquals("2", Calculator.process("solve(x^2=4)"));
        assertEquals("1.4142135623731", Calculator.process("solve(x^2-2)"));
        fails("solve(x^2=-1)", "No solution was found!");
        // 1/x changes sign at 0 without having a root there, and this must still be reported as no
        // solution.
        fails("solve(1/x)", "No solution was found!");
    }

    @Test
    public void graphValuesAreNaNWhereUndefined() {
        assertEquals(0, Calculator.parse("ln(x)").evaluate(1), 0);
        assertTrue(Double.isNaN(Calculator.parse("ln(x)").evaluate(-1)));
        assertTrue(Double.isNaN(Calculator.parse("sqrt(x)").evaluate(-4)));
        // q has no value, so parse and evaluate give NaN where process would throw UserError.
        assertTrue(Double.isNaN(Calculator.parse("q*x").evaluate(1)));
        assertTrue(Double.isNaN(Calculator.parse("solve(x^2=-1)+x").evaluate(1)));
    }
}
