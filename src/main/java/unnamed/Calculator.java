package unnamed;

/**
 * The interface between the user interface and the parsing system. Strings received from the user are parsed,
 * evaluated or checked for syntax errors, and the results are returned as Strings.
 */
public final class Calculator {

    // used when evaluating the string
    static Variables state;  //stored globally (pkg)
    private static Config settings = new Config();
    private static boolean degrees = false;

    /**
     * Initializes the evaluator state.
     */
    public static void init(boolean degrees) {
        // Replaces all stored variables. process uses state, so init must run first.
        state = new Variables();

        settings.digits = 15;
        Calculator.degrees = degrees;
    }

    /**
     * Returns true if degrees mode is on.
     */
    static boolean isDegrees() {
        return degrees;
    }

    /**
     * Parses and evaluates an expression.
     */
    public static double evaluateNumber(String n) {
        return Evaluator.evaluate(Parser.parse(n));
    }

    /**
     * Evaluates any expression that the calculator can process.
     */
    public static String process(String n) {
        Expression e = Parser.parse(n);

        // assignment
        if (e.has(Expression.ASSIGN)) {
            // Only a single variable may stand on the left. The right side is evaluated once and
            // stored as a constant expression.
            if (e.argument(0).isVariable()) {
                char var = e.argument(0).getName();
                double val = Evaluator.evaluate(e.argument(1));
                state.assign(var, new Expression(val));
                return var + "=" + formatNumber(val);
            } else {
                throw new UserError("Left of the assign is not a variable!");
            }
        }

        // taylor function
        if (e.has(Expression.TAYLOR)) {
            try {
                // The third argument is cast to int, so a fractional value is truncated.
                return Series.taylor(e.argument(0), Evaluator.evaluate(e.argument(1)), (int) e.argument(2).getValue()).toDisplayString();
            } catch (BadArgumentException ex) {
                throw new UserError("The following function's third argument must be an integer: taylor");
            }
        }

        // fourier function
        if (e.has(Expression.FOURIER)) {
            try {
                return Series.fourier(e.argument(0), (int) e.argument(1).getValue()).toDisplayString();
            } catch (BadArgumentException ex) {
                throw new UserError("The following function's second argument must be an integer: fourier");
            }
        }

        // differentiate function
        if (e.has(Expression.DIFF)) {
            // The derivative is normalized and then reduced in place before it is shown.
            Expression res = Evaluator.derive(e.argument(0));
            Evaluator.normalize(res);
            Evaluator.reduce(res);
            return res.toDisplayString();
        }

        // otherwise, treat as a normal expression
        return formatNumber(Evaluator.evaluate(Parser.parse(n)));
    }

    /**
     * Formats a number to be displayed in the standard format.
     */
    private static String formatNumber(double n) {
        // A new formatter per call, using the shared digit settings.
        NumberFormatter f = new NumberFormatter();
        f.setValue(n);
        return f.format(settings);
    }

    /**
     * Checks if an expression is valid. Returns a syntax error in English or
     * the empty string.
     */
    public static String checkSyntax(String n) {
        // Only parsing is tried; an empty result means no error. A SyntaxException gives its own
        // message, and any other exception is prefixed.
        try {
            Parser.parse(n);
            return "";
        } catch (SyntaxException e) {
            return e.getMessage();
        } catch (Exception e) {
            return "Other error:" + e.getMessage();
        }
    }

    /**
     * Parse a string and return an expression.
     */
    public static ParseResult parse(String n) {
        return new ParseResult(Parser.parse(n));
    }
}
