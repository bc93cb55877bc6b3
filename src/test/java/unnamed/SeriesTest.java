/*
 * Checks the exact text that taylor and fourier produce through Calculator.process, the error for
 * a non-integer degree, and that a degree-20 tan expansion finishes within five seconds.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SeriesTest {

    @Before
    public void setUp() {
        Calculator.init(true);
    }

    @Test
    public void taylor() {
        assertEquals("x-1-(x-1)^2/2+(x-1)^3/3", Calculator.process("taylor(ln(x),1,3)"));
        assertEquals("x-x^3/6+x^5/120", Calculator.process("taylor(sin(x),0,5)"));
        // An expansion about -1 is written in powers of (x+1).
        assertEquals("1-2*(x+1)+(x+1)^2", Calculator.process("taylor(x^2,-1,2)"));
        try {
            Calculator.process("taylor(x,0,y)");
            fail();
        } catch (UserError e) {
            assertEquals("The following function's third argument must be an integer: taylor", e.getMessage());
        }
    }

    @Test(timeout = 5000)
    public void highDegreeTaylorDoesNotSwell() {
        // Only the leading terms are compared, and 2/15 shows as a decimal.
        assertTrue(Calculator.process("taylor(tan(x),0,20)").startsWith("x+x^3/3+0.133333333333*x^5+"));
    }

    @Test
    public void fourierOnZeroToTwoPi() {
        assertEquals("3.14-2*sin(x)-sin(2*x)-0.667*sin(3*x)", Calculator.process("fourier(x,3)"));
        assertEquals("13.2+4*cos(x)-12.6*sin(x)", Calculator.process("fourier(x^2,1)"));
    }
}
