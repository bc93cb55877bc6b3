package evtefen;

import org.junit.BeforeClass;
import org.junit.Test;

/** Typing and evaluating on the Calculator screen. */
public class CalculatorTest {

    @BeforeClass
    public static void openCalculator() {
        Phone.start();
        Phone.press(Phone.FIRE);
        Phone.waitFor("Clear");
    }

    /** Types the input, presses OK and waits for the input and its answer in the history. */
    private static void evaluate(String input, String answer) {
        Phone.type(input);
        Phone.press(Phone.FIRE);
        Phone.waitFor(input + "\n>" + answer + "\n");
    }

    @Test
    public void answersGoToTheHistory() {
        evaluate("2+3*4", "14");
        evaluate("2^10", "1024");
        evaluate("sqrt(16)", "4");
        evaluate("log(1000)", "3");
        evaluate("sin(90)", "1");
        evaluate("a=3", "a=3");
        evaluate("a*2", "6");
        evaluate("diff(x^2)", "2*x");
        evaluate("int(x,0,10)", "50");
        evaluate("solve(x^2=4)", "2");
    }

    /** A bad input shows its message; Back returns to the calculator with the input kept. */
    @Test
    public void errorsShowAMessageAndKeepTheInput() {
        String[][] errors = {
            {"2+*3", "Missing value before *!"},
            {"q+1", "The variable q has no value!"},
            {"2=3", "not a\nvariable!"},
            {"taylor(x,0,y)", "integer: taylor"}};
        for (String[] error : errors) {
            Phone.type(error[0]);
            Phone.press(Phone.FIRE);
            Phone.waitFor(error[1] + "\nSyntax error\nBack");
            Phone.press(Phone.SOFT1);
            Phone.waitFor(error[0] + "\nCalculator\n");
            Phone.tap(Phone.SOFT2, error[0].length());
        }
    }
}
