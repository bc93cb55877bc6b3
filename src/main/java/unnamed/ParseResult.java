package unnamed;

/**
 * A parsed function of x, as the graph uses it.
 */
public final class ParseResult {

    private Expression function;

    public ParseResult(Expression function) {
        this.function = function;
    }

    /**
     * Returns the function's value at x, or NaN where it is undefined or cannot be evaluated.
     * Never throws.
     */
    public final double evaluate(double x) {
        try {
            return Evaluator.eval(function, x, true, Calculator.isDegrees());
        } catch (Throwable t) {
            return Double.NaN;
        }
    }
}
