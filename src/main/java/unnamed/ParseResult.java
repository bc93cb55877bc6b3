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
            // ln(0) and 1/0 give infinities: undefined too, or tracing would centre the view on one
            double y = Evaluator.eval(function, x, true, Calculator.isDegrees());
            return Double.isInfinite(y) ? Double.NaN : y;
        } catch (Throwable t) {
            return Double.NaN;
        }
    }
}
