/*
 * Evaluates expression trees numerically, differentiates them symbolically and simplifies them.
 * eval walks a tree recursively, looks up stored variables in Calculator.state and sends int,
 * solve, diff, taylor and fourier nodes to integrate, solve or expand; derive builds a new tree
 * through mk, which simplifies each node as it is created. normalize and reduce rewrite an
 * existing tree in place, children first, so that parents keep pointing at the same nodes. The
 * elementary functions reduce their argument to a small range and sum a series; integration and
 * root finding call eval with x bound to each sample point.
 */
package unnamed;

/**
 * Evaluates, differentiates and simplifies expressions. Also holds the elementary functions that
 * CLDC's Math lacks (exp, ln, pow, atan, asin, acos, the hyperbolic functions), accurate to about
 * 15 digits, and the numeric integration and root finding behind int() and solve().
 */
public final class Evaluator {

    /**
     * LN2 is split into a high and a low part so that k*LN2_HI stays nearly exact for the integer
     * k used in exp and ln, and the small remainder k*LN2_LO is added on its own.
     */
    private static final double LN2 = 0.6931471805599453, LN2_HI = 6.93147180369123816490e-01,
        LN2_LO = 1.90821492927058770002e-10, LN10 = 2.302585092994046, SQRT3 = 1.7320508075688772;

    /**
     * Only static members, so no instance is ever made.
     */
    private Evaluator() {
    }

    /**
     * Evaluates an expression with the stored variables, trigonometry in degrees while
     * Calculator.isDegrees().
     *
     * @exception UserError a variable has no value, or a function cannot be computed
     */
    public static double evaluate(Expression e) {
        return eval(e, 0, false, Calculator.isDegrees());
    }

    /**
     * Evaluates e; if bound, the variable x has the value x. deg selects degrees for trigonometry.
     */
    static double eval(Expression e, double x, boolean bound, boolean deg) {
        // a is null for leaves (NUM, VAR, CONST), so it is read only in the branches for
        // operators.
        Expression[] a = e.args;
        switch (e.op) {
            case Expression.NUM:
            case Expression.CONST:
                return e.value;
            case Expression.VAR:
                // Inside int() and solve() the bound x overrides any stored x; everywhere else x
                // is looked up like any other variable.
                if (bound && e.name == 'x') {
                    return x;
                }
                Expression v = Calculator.state == null ? null : Calculator.state.get(e.name);
                if (v == null) {
                    throw new UserError("The variable " + e.name + " has no value!");
                }
                // A stored value is itself an expression, evaluated with the same binding, so a
                // stored expression that mentions x follows the x bound by int or solve.
                return eval(v, x, bound, deg);
            case Expression.ASSIGN:
                throw new UserError("The sign = can only be used in an assignment or in solve!");
            case Expression.INT:
                // The bounds are evaluated here with the outer binding, and a[0] is then evaluated
                // at each sample point with x bound by integrate.
                return integrate(a[0], eval(a[1], x, bound, deg), eval(a[2], x, bound, deg), deg);
            case Expression.SOLVE:
                return solve(a[0], deg);
            case Expression.DIFF:
            case Expression.TAYLOR:
            case Expression.FOURIER:
                // The derivative, series or Fourier sum is rebuilt on every evaluation and then
                // evaluated with the same binding.
                return eval(expand(e, x, bound, deg), x, bound, deg);
        }
        // All remaining operators have at least one argument; it is evaluated once here and shared
        // by the second switch.
        double u = eval(a[0], x, bound, deg);
        switch (e.op) {
            case Expression.ADD: return u + eval(a[1], x, bound, deg);
            case Expression.SUB: return u - eval(a[1], x, bound, deg);
            case Expression.MUL: return u * eval(a[1], x, bound, deg);
            case Expression.DIV: return u / eval(a[1], x, bound, deg);
            case Expression.POW: return pow(u, eval(a[1], x, bound, deg));
            case Expression.NEG: return -u;
            case Expression.SIN:
            case Expression.COS:
            case Expression.TAN: return trig(e.op, u, deg);
            case Expression.ASIN: return angle(asin(u), deg);
            case Expression.ACOS: return angle(acos(u), deg);
            case Expression.ATAN: return angle(atan(u), deg);
            case Expression.SH: return sinh(u);
            case Expression.CH: return cosh(u);
            // Beyond |u| = 22 the result is taken as exactly ±1, which also keeps the quotient
            // away from infinity divided by infinity once exp overflows.
            case Expression.TH: return Math.abs(u) > 22 ? (u > 0 ? 1 : -1) : sinh(u) / cosh(u);
            case Expression.ARSH: return asinh(u);
            case Expression.ARCH: return acosh(u);
            // Uses artanh(u) = 0.5*ln((1+u)/(1-u)) = 0.5*log1p(2u/(1-u)), which keeps its
            // precision for small u.
            case Expression.ARTH: return u > 1 || u < -1 ? Double.NaN : 0.5 * log1p(2 * u / (1 - u));
            case Expression.EXP: return exp(u);
            case Expression.LN: return ln(u);
            case Expression.LOG: return log10(u);
            case Expression.SQRT: return Math.sqrt(u);
            case Expression.ABS: return Math.abs(u);
            case Expression.INTG: return Math.floor(u);
            case Expression.FRAC: return u - Math.floor(u);
        }
        // Reached by an op code that neither switch handles.
        throw new UserError("Unknown operation!");
    }

    /**
     * The expression that diff, taylor or fourier stands for.
     */
    static Expression expand(Expression e, double x, boolean bound, boolean deg) {
        Expression[] a = e.args;
        if (e.op == Expression.DIFF) {
            // diff is taken with respect to x only; its other arguments, if any, are ignored.
            return derive(a[0]);
        }
        boolean taylor = e.op == Expression.TAYLOR;
        try {
            // The degree (taylor) or order (fourier) must be a number literal; getValue throws
            // BadArgumentException otherwise, and the cast truncates a literal such as 2.7 to 2.
            return taylor ? Series.taylor(a[0], eval(a[1], x, bound, deg), (int) a[2].getValue())
                          : Series.fourier(a[0], (int) a[1].getValue());
        } catch (BadArgumentException ex) {
            throw new UserError(taylor ? "The following function's third argument must be an integer: taylor"
                                       : "The following function's second argument must be an integer: fourier");
        }
    }

    /* ------------------------
       Differentiation and simplification
     * ------------------------ */

    /**
     * Returns the derivative of e with respect to x (trigonometry taken in radians). The result is
     * simplified node by node as it is built.
     *
     * @exception UserError e holds int or solve depending on x
     */
    public static Expression derive(Expression e) {
        // Any subtree without a free x has derivative 0; this also covers constants, other
        // variables and solve nodes, which hasX never reports.
        if (!e.hasX()) {
            return new Expression(0);
        }
        Expression[] a = e.args;
        // u is the first argument, or null for a leaf; VAR is the only leaf that gets past the
        // hasX test.
        Expression u = a == null ? null : a[0];
        switch (e.op) {
            case Expression.VAR:
                return new Expression(1);
            case Expression.ADD:
            case Expression.SUB:
                return mk(e.op, derive(u), derive(a[1]));
            case Expression.NEG:
                return mk(Expression.NEG, derive(u), null);
            case Expression.MUL:
                return mk(Expression.ADD, mk(Expression.MUL, derive(u), a[1]), mk(Expression.MUL, u, derive(a[1])));
            case Expression.DIV:
                // A denominator free of x uses the shorter u'/c and avoids squaring it.
                if (!a[1].hasX()) {
                    return mk(Expression.DIV, derive(u), a[1]);
                }
                return mk(Expression.DIV, mk(Expression.SUB, mk(Expression.MUL, derive(u), a[1]),
                                             mk(Expression.MUL, u, derive(a[1]))), square(a[1]));
            case Expression.POW:
                if (!a[1].hasX()) {
                    // (u^c)' = c*u^(c-1)*u'
                    return mk(Expression.MUL, mk(Expression.MUL, a[1], mk(Expression.POW, u,
                              mk(Expression.SUB, a[1], new Expression(1)))), derive(u));
                }
                // (u^v)' = u^v*(v'*ln(u)+v*u'/u); e^v gives e^v*v'
                Expression lnu = u.op == Expression.CONST && u.name == 'e' ? new Expression(1) : mk(Expression.LN, u, null);
                // e itself is reused as the factor u^v, so the result shares that subtree with the
                // input.
                return mk(Expression.MUL, e, mk(Expression.ADD, mk(Expression.MUL, derive(a[1]), lnu),
                          mk(Expression.DIV, mk(Expression.MUL, a[1], derive(u)), u)));
            case Expression.DIFF:
            case Expression.TAYLOR:
            case Expression.FOURIER:
                // The node is expanded with x unbound in the current angle mode and the expansion
                // is differentiated.
                return derive(expand(e, 0, false, Calculator.isDegrees()));
            case Expression.INTG:
                // floor(u) is treated as having derivative 0 wherever it is defined.
                return new Expression(0);
        }
        // du is computed once for all chain rule cases below; one is shared by several of the
        // results.
        Expression du = derive(u), one = new Expression(1);
        switch (e.op) {
            case Expression.SIN: return mk(Expression.MUL, mk(Expression.COS, u, null), du);
            case Expression.COS: return mk(Expression.MUL, mk(Expression.NEG, mk(Expression.SIN, u, null), null), du);
            case Expression.TAN: return mk(Expression.DIV, du, square(mk(Expression.COS, u, null)));
            case Expression.ASIN: return mk(Expression.DIV, du, sqrt(mk(Expression.SUB, one, square(u))));
            case Expression.ACOS: return mk(Expression.NEG, mk(Expression.DIV, du, sqrt(mk(Expression.SUB, one, square(u)))), null);
            case Expression.ATAN: return mk(Expression.DIV, du, mk(Expression.ADD, one, square(u)));
            case Expression.SH: return mk(Expression.MUL, mk(Expression.CH, u, null), du);
            case Expression.CH: return mk(Expression.MUL, mk(Expression.SH, u, null), du);
            case Expression.TH: return mk(Expression.DIV, du, square(mk(Expression.CH, u, null)));
            case Expression.ARSH: return mk(Expression.DIV, du, sqrt(mk(Expression.ADD, square(u), one)));
            case Expression.ARCH: return mk(Expression.DIV, du, sqrt(mk(Expression.SUB, square(u), one)));
            case Expression.ARTH: return mk(Expression.DIV, du, mk(Expression.SUB, one, square(u)));
            case Expression.EXP: return mk(Expression.MUL, e, du);
            case Expression.LN: return mk(Expression.DIV, du, u);
            case Expression.LOG: return mk(Expression.DIV, du, mk(Expression.MUL, u, mk(Expression.LN, new Expression(10), null)));
            // (sqrt u)' = u'/(2*sqrt u), with e reused as sqrt u.
            case Expression.SQRT: return mk(Expression.DIV, du, mk(Expression.MUL, new Expression(2), e));
            // d|u|/du is u/|u|, with e reused as |u|.
            case Expression.ABS: return mk(Expression.MUL, mk(Expression.DIV, u, e), du);
            // frac(u) = u - floor(u), so its derivative equals u'.
            case Expression.FRAC: return du;
        }
        // Reached by int nodes whose bounds depend on x, and by any other operator not listed
        // above.
        throw new UserError("This expression can not be differentiated!");
    }

    private static Expression square(Expression u) {
        return mk(Expression.POW, u, new Expression(2));
    }

    private static Expression sqrt(Expression u) {
        return mk(Expression.SQRT, u, null);
    }

    /**
     * A new node with one or two arguments, simplified.
     */
    private static Expression mk(byte op, Expression a, Expression b) {
        // The arguments were built by mk and are already simple, so only the new root needs rules.
        return simplify(b == null ? new Expression(op, a) : new Expression(op, a, b), true);
    }

    /**
     * Brings e into a standard form in place: numbers first in products, no adding of negative
     * terms (x+(-2) becomes x-2), no double negation.
     */
    public static void normalize(Expression e) {
        walk(e, false);
    }

    /**
     * Simplifies e in place: normalizes it, computes operations on numbers and removes the
     * identities of 0 and 1 (x*1, x+0, x^1, 0*x, ...).
     */
    public static void reduce(Expression e) {
        walk(e, true);
    }

    /**
     * Post-order: each argument is simplified before its parent, as simplify expects.
     */
    private static void walk(Expression e, boolean fold) {
        if (e.args != null) {
            for (int i = 0; i < e.args.length; i++) {
                walk(e.args[i], fold);
            }
            // e.set copies the result into the same node object, so the parent that holds e keeps
            // seeing the simplified tree.
            Expression r = simplify(e, fold);
            if (r != e) {
                e.set(r);
            }
        }
    }

    /**
     * Applies the rules to the root of e (whose arguments are already simplified) until none
     * applies; returns e itself or its replacement.
     */
    private static Expression simplify(Expression e, boolean fold) {
        // Rules are applied until one returns its input unchanged; each rewrite replaces the root
        // with a new node or one of its arguments.
        for (;;) {
            Expression r = rule(e, fold);
            if (r == e) {
                return e;
            }
            e = r;
        }
    }

    private static Expression rule(Expression e, boolean fold) {
        byte op = e.op;
        // Only the arithmetic codes ADD through NEG (3 to 8) have rules; functions, leaves and
        // ASSIGN are returned as they are.
        if (op < Expression.ADD || op > Expression.NEG) {
            return e;
        }
        Expression a = e.args[0], b = op == Expression.NEG ? null : e.args[1];
        if (op == Expression.NEG) {
            // -(5) becomes the literal -5 and -(-y) becomes y.
            return a.op == Expression.NUM ? new Expression(-a.value) : a.op == Expression.NEG ? a.args[0] : e;
        }
        // normal form
        if ((op == Expression.ADD || op == Expression.SUB) && (b.op == Expression.NEG || isNegative(b))) {
            // x+(-2) becomes x-2 and x-(-y) becomes x+y; negate unwraps the NEG or flips the
            // literal.
            return new Expression(op == Expression.ADD ? Expression.SUB : Expression.ADD, a, negate(b));
        }
        if (op == Expression.MUL) {
            // A number on the right of a product moves to the left (x*3 becomes 3*x), which the
            // later rules at 493 and 496 rely on.
            if (b.op == Expression.NUM && a.op != Expression.NUM) {
                return new Expression(Expression.MUL, b, a);
            }
            if (b.op == Expression.NEG) {
                // a*(-y) becomes (-a)*y, pushing the sign to the left factor.
                return new Expression(Expression.MUL, negate(a), b.args[0]);
            }
        }
        // normalize stops here; everything below needs folding.
        if (!fold) {
            return e;
        }
        // numbers only
        if (a.op == Expression.NUM && b.op == Expression.NUM) {
            // Both arguments are literals, so evaluation needs no variables; degrees are
            // irrelevant since only arithmetic ops reach here.
            double v = eval(e, 0, false, false);
            // Results such as 1/0 or 0^-1 are kept as written rather than becoming a literal
            // infinity or NaN.
            return Double.isNaN(v) || Double.isInfinite(v) ? e : new Expression(v);
        }
        switch (op) {
            case Expression.ADD:
                return is(a, 0) ? b : is(b, 0) ? a : e;
            case Expression.SUB:
                // 0-y becomes -y.
                return is(b, 0) ? a : is(a, 0) ? negate(b) : e;
            case Expression.MUL:
                if (is(a, 0) || is(b, 0)) {
                    return new Expression(0);
                }
                if (is(a, 1) || is(a, -1)) {
                    return is(a, 1) ? b : negate(b);
                }
                if (a.op == Expression.NUM && b.op == Expression.MUL && b.args[0].op == Expression.NUM) {
                    // 2*(3*x) becomes 6*x, since normal form puts literals first.
                    return new Expression(Expression.MUL, new Expression(a.value * b.args[0].value), b.args[1]);
                }
                return e;
            case Expression.DIV:
                // 0/y becomes 0, but 0/0 is left for the numeric fold above (which keeps it
                // because its value is NaN).
                if (is(a, 0) && !is(b, 0)) {
                    return a;
                }
                if (is(b, 1) || is(b, -1)) {
                    return is(b, 1) ? a : negate(a);
                }
                if (b.op == Expression.NUM && a.op == Expression.MUL && a.args[0].op == Expression.NUM && b.value != 0) {
                    // (6*x)/2 becomes 3*x; a zero divisor is skipped.
                    return new Expression(Expression.MUL, new Expression(a.args[0].value / b.value), a.args[1]);
                }
                return e;
            default: // POW
                // x^0 and 1^y become 1, and x^1 becomes x.
                return is(b, 0) || is(a, 1) ? new Expression(1) : is(b, 1) ? a : e;
        }
    }

    private static boolean is(Expression e, double v) {
        return e.op == Expression.NUM && e.value == v;
    }

    private static boolean isNegative(Expression e) {
        return e.op == Expression.NUM && e.value < 0;
    }

    private static Expression negate(Expression e) {
        return e.op == Expression.NUM ? new Expression(-e.value)
             : e.op == Expression.NEG ? e.args[0] : new Expression(Expression.NEG, e);
    }

    /* ------------------------
       int and solve
     * ------------------------ */

    /**
     * The integral of f(x) from a to b: adaptive Simpson rule on 16 panels.
     */
    static double integrate(Expression f, double a, double b, boolean deg) {
        int panels = 16;
        // A one-element array so that every recursive simpson call draws from the same count of
        // function evaluations.
        int[] budget = {200000};
        // fl carries the right endpoint value of one panel into the next, so every panel boundary
        // is evaluated once.
        double h = (b - a) / panels, total = 0, fl = eval(f, a, true, deg);
        for (int i = 0; i < panels; i++) {
            // The last panel ends exactly at b, which absorbs the rounding in a + i*h.
            double l = a + i * h, r = i == panels - 1 ? b : l + h, m = (l + r) / 2;
            double fm = eval(f, m, true, deg), fr = eval(f, r, true, deg);
            // The whole-panel Simpson estimate is passed in so that simpson can compare it with
            // the two half estimates.
            total += simpson(f, l, r, fl, fm, fr, (r - l) / 6 * (fl + 4 * fm + fr), 30, budget, deg);
            fl = fr;
        }
        return total;
    }

    private static double simpson(Expression f, double a, double b, double fa, double fm, double fb,
                                  double whole, int depth, int[] budget, boolean deg) {
        // Only the quarter points are new evaluations; a, m and b reuse values already computed by
        // the caller.
        double m = (a + b) / 2, fl = eval(f, (a + m) / 2, true, deg), fr = eval(f, (m + b) / 2, true, deg);
        double left = (m - a) / 6 * (fa + 4 * fl + fm), right = (b - m) / 6 * (fm + 4 * fr + fb);
        double sum = left + right, diff = sum - whole;
        budget[0] -= 2;
        // Stops at depth 30, when the shared budget runs out, when the halves agree with the whole
        // to a relative 1.5e-11, or when diff is NaN (diff != diff).
        if (depth == 0 || budget[0] <= 0 || Math.abs(diff) <= 1.5e-11 * Math.abs(sum) || diff != diff) {
            // Adds the Richardson correction diff/15, because Simpson's error shrinks by a factor
            // of 16 when the interval is halved.
            return sum + diff / 15;
        }
        return simpson(f, a, m, fa, fl, fm, left, depth - 1, budget, deg)
             + simpson(f, m, b, fm, fr, fb, right, depth - 1, budget, deg);
    }

    /**
     * One root in x of an equation (left=right) or of an expression (=0): Newton's method from a
     * few starting points, then a scan for a change of sign refined by bisection.
     *
     * @exception UserError no root was found
     */
    static double solve(Expression eq, boolean deg) {
        // An equation a=b is solved as a-b=0.
        Expression f = eq.op == Expression.ASSIGN ? new Expression(Expression.SUB, eq.args[0], eq.args[1]) : eq;
        double[] starts = {1, 0, -1, 10, -10, 100, -100};
        for (int i = 0; i < starts.length; i++) {
            double r = newton(f, starts[i], deg);
            // newton signals failure with NaN, so r == r is true only for a root.
            if (r == r) {
                return tidy(f, r, deg);
            }
        }
        // Scans [-10,10], then [-1000,1000], then [-100000,100000], each in 200 steps of
        // range/100, e.g. steps of 0.1 for the first range.
        for (double range = 10; range <= 1e6; range *= 100) {
            double x0 = -range, f0 = eval(f, x0, true, deg), h = range / 100;
            for (int i = 1; i <= 200; i++) {
                double x1 = -range + i * h, f1 = eval(f, x1, true, deg);
                // A change of sign (or a zero) between neighbours qualifies only if both values
                // are finite, which skips the jump across a pole.
                if (f0 * f1 <= 0 && Math.abs(f0) + Math.abs(f1) < Double.POSITIVE_INFINITY) {
                    double r = f0 == 0 ? x0 : f1 == 0 ? x1 : bisect(f, x0, x1, f0, deg);
                    // A sign change at a pole such as 1/x is still rejected here, because f at the
                    // midpoint is not small compared with the values at the ends.
                    if (Math.abs(eval(f, r, true, deg)) <= 1e-6 * Math.max(1, Math.max(Math.abs(f0), Math.abs(f1)))) {
                        return tidy(f, r, deg);
                    }
                }
                x0 = x1;
                f0 = f1;
            }
        }
        throw new UserError("No solution was found!");
    }

    private static double newton(Expression f, double x, boolean deg) {
        double y0 = eval(f, x, true, deg), y = y0;
        // The update y = eval(...) runs after each step, so y always belongs to the current x.
        for (int i = 0; i < 100; i++, y = eval(f, x, true, deg)) {
            if (y == 0) {
                return x;
            }
            // The difference step grows with |x|, e.g. 1e-7 near 0 and 1e-4 at x = 1000, to keep
            // the central difference above rounding noise.
            double h = 1e-7 * Math.max(1, Math.abs(x));
            double step = y * 2 * h / (eval(f, x + h, true, deg) - eval(f, x - h, true, deg));
            // Written as !(… < 1e300) so that a NaN step, from a zero or undefined slope, also
            // fails.
            if (!(Math.abs(step) < 1e300)) {
                return Double.NaN;
            }
            x -= step;
            if (Math.abs(step) <= 1e-15 * Math.max(1, Math.abs(x))) {
                y = eval(f, x, true, deg);
                // After the steps become tiny, the point is taken as a root only if f has dropped
                // to 1e-8 of its size at the start.
                return Math.abs(y) <= 1e-8 * Math.max(1, Math.abs(y0)) ? x : Double.NaN;
            }
        }
        return Double.NaN;
    }

    private static double bisect(Expression f, double a, double b, double fa, boolean deg) {
        for (int i = 0; i < 200; i++) {
            double m = (a + b) / 2;
            // Stops once the interval can no longer be split in double precision.
            if (m == a || m == b) {
                break;
            }
            double fm = eval(f, m, true, deg);
            if (fm == 0) {
                return m;
            }
            // The half whose end keeps the sign of fa is dropped, so a and b always bracket the
            // sign change.
            if ((fm < 0) == (fa < 0)) {
                a = m;
                fa = fm;
            } else {
                b = m;
            }
        }
        return (a + b) / 2;
    }

    /**
     * Replaces a root by a nearby round number (to 10 decimals) when that is at least as good.
     */
    private static double tidy(Expression f, double r, boolean deg) {
        if (Math.abs(r) < 1e5) {
            // Rounds to 10 decimals, e.g. 1.99999999999 becomes 2.0, which is returned only if f
            // is no larger there.
            double c = Math.floor(r * 1e10 + 0.5) / 1e10;
            if (Math.abs(eval(f, c, true, deg)) <= Math.abs(eval(f, r, true, deg))) {
                return c;
            }
        }
        return r;
    }

    /* ------------------------
       Elementary functions
     * ------------------------ */

    /**
     * sin, cos or tan; in degrees the multiples of 90 are exact (sin(180) is 0, tan(90) NaN).
     */
    private static double trig(byte op, double u, boolean deg) {
        if (deg) {
            // Java's % keeps the sign, so u = -90 gives r = -90 and (int)(-1) & 3 = 3, which
            // selects sin -1 and cos 0.
            double r = u % 360;
            if (r % 90 == 0) {
                // u = 450 gives r = 90 and q = 1: sin 1, cos 0, tan NaN.
                int q = (int) (r / 90) & 3;
                return op == Expression.SIN ? new double[] {0, 1, 0, -1}[q]
                     : op == Expression.COS ? new double[] {1, 0, -1, 0}[q]
                     : (q & 1) == 0 ? 0 : Double.NaN;
            }
            u = Math.toRadians(r);
        }
        return op == Expression.SIN ? Math.sin(u) : op == Expression.COS ? Math.cos(u) : Math.tan(u);
    }

    private static double angle(double radians, boolean deg) {
        return deg ? Math.toDegrees(radians) : radians;
    }

    /**
     * x * 2^k.
     */
    private static double scale(double x, int k) {
        // 2^k is built from the exponent field (k + 1023) << 52, which only holds normal numbers,
        // so large |k| is applied in steps of 2^1000 and 2^-1000.
        for (; k > 1000; k -= 1000) {
            x *= Double.longBitsToDouble((long) 2023 << 52);
        }
        for (; k < -1000; k += 1000) {
            x *= Double.longBitsToDouble((long) 23 << 52);
        }
        return x * Double.longBitsToDouble((long) (k + 1023) << 52);
    }

    static double exp(double x) {
        // NaN is returned as it is; above 709.8 the result overflows to infinity.
        if (x != x || x > 709.8) {
            return x > 0 ? Double.POSITIVE_INFINITY : x;
        }
        if (x < -745.2) {
            return 0;
        }
        // x = k*ln2 + r with |r| <= ln2/2; exp(r) by its series in nested form
        int k = (int) Math.floor(x / LN2 + 0.5);
        double r = (x - k * LN2_HI) - k * LN2_LO, p = 1;
        for (int n = 18; n > 0; n--) {
            // Horner form of the series 1 + r + r²/2! + … + r^18/18!, summed from the innermost
            // term outwards.
            p = 1 + r * p / n;
        }
        return scale(p, k);
    }

    static double ln(double x) {
        if (!(x > 0) || x == Double.POSITIVE_INFINITY) {
            // Zero gives -infinity, +infinity stays as it is, and negatives and NaN give NaN.
            return x == 0 ? Double.NEGATIVE_INFINITY : x > 0 ? x : Double.NaN;
        }
        // x = 2^k * m with sqrt(1/2) < m <= sqrt(2)
        int k = 0;
        if (x < 2.2250738585072014E-308) {
            // A subnormal input is multiplied by a power of two that brings it into the normal
            // range, and k = -54 takes that factor back out.
            x *= 18014398509481984.0;
            k = -54;
        }
        long bits = Double.doubleToLongBits(x);
        k += (int) (bits >> 52) - 1023;
        // Keeps the mantissa bits and sets the exponent to 0, giving m in [1,2).
        double m = Double.longBitsToDouble((bits & 0xFFFFFFFFFFFFFL) | 0x3FF0000000000000L);
        // e.g. x = 3: k = 1 and m = 1.5 > sqrt2, so m = 0.75 and k = 2, and the result is 2*ln2 +
        // log1p(-0.25) ≈ 1.0986.
        if (m > 1.4142135623730951) {
            m /= 2;
            k++;
        }
        return k * LN2_HI + (log1p(m - 1) + k * LN2_LO);
    }

    /**
     * ln(1+y), accurate for small y: 2*atanh(y/(2+y)) by its series.
     */
    private static double log1p(double y) {
        if (y < -0.5 || y > 0.5) {
            // ln passes log1p only m - 1 between about -0.29 and 0.41, so this call back into ln
            // cannot recurse without end.
            return ln(1 + y);
        }
        double s = y / (2 + y), s2 = s * s, term = s, sum = 0;
        for (int n = 1; n < 200; n += 2, term *= s2) {
            double next = sum + term / n;
            if (next == sum) {
                break;
            }
            sum = next;
        }
        return 2 * sum;
    }

    private static double log10(double x) {
        double r = ln(x) / LN10, k = Math.floor(r + 0.5);
        // Exact powers of ten give an exact integer, e.g. log(1000) is 3 even when ln(1000)/LN10
        // rounds just below it.
        return Math.abs(k) <= 22 && pow(10, k) == x ? k : r;
    }

    static double pow(double x, double y) {
        if (y == 0) {
            return 1;
        }
        boolean integer = y == Math.floor(y);
        // Small integer exponents use repeated squaring, e.g. y = 5 (binary 101) multiplies r by x
        // and then by x^4.
        if (integer && Math.abs(y) <= 64) {
            double r = 1, b = x;
            for (int n = (int) Math.abs(y); n > 0; n >>= 1, b *= b) {
                if ((n & 1) != 0) {
                    r *= b;
                }
            }
            return y < 0 ? 1 / r : r;
        }
        if (x < 0) {
            if (!integer) {
                return Double.NaN;
            }
            double r = exp(y * ln(-x));
            // For a negative base and a large integer exponent, the sign comes from the parity of
            // y.
            return Math.floor(y / 2) * 2 == y ? r : -r;
        }
        // 0 to a positive power is 0; to a negative power it is infinity.
        return x == 0 ? (y > 0 ? 0 : Double.POSITIVE_INFINITY) : exp(y * ln(x));
    }

    static double atan(double x) {
        if (x != x) {
            return x;
        }
        boolean negative = x < 0, inverse;
        x = Math.abs(x);
        inverse = x > 1;
        if (inverse) {
            // atan(x) = pi/2 - atan(1/x) for x > 1, so the series only sees arguments up to 1.
            x = 1 / x;
        }
        double r = 0;
        if (x > 0.2679491924311227) {
            // atan(x) = pi/6 + atan((x*sqrt3-1)/(sqrt3+x)), below tan(pi/12)
            x = (x * SQRT3 - 1) / (SQRT3 + x);
            r = Math.PI / 6;
        }
        double x2 = x * x, term = x, sum = 0;
        for (int n = 1; n < 200; n += 2, term *= x2) {
            // Signs alternate as x - x³/3 + x⁵/5 - …; bit 1 of n picks the sign.
            double next = sum + ((n & 2) == 0 ? term / n : -term / n);
            if (next == sum) {
                break;
            }
            sum = next;
        }
        r += sum;
        if (inverse) {
            r = Math.PI / 2 - r;
        }
        return negative ? -r : r;
    }

    static double asin(double x) {
        // At x = ±1 the quotient is ±infinity and atan gives ±pi/2.
        return x > 1 || x < -1 ? Double.NaN : atan(x / Math.sqrt((1 - x) * (1 + x)));
    }

    static double acos(double x) {
        // Half-angle form; x = -1 gives atan(infinity) and so pi.
        return x > 1 || x < -1 ? Double.NaN : 2 * atan(Math.sqrt((1 - x) / (1 + x)));
    }

    static double sinh(double x) {
        // A series for small x, where (e - 1/e)/2 would lose digits to cancellation.
        if (Math.abs(x) < 0.5) {
            double term = x, sum = x, x2 = x * x;
            for (int n = 2; n < 40; n += 2) {
                term *= x2 / (n * (n + 1));
                sum += term;
            }
            return sum;
        }
        double e = exp(x);
        return (e - 1 / e) / 2;
    }

    static double cosh(double x) {
        double e = exp(Math.abs(x));
        return (e + 1 / e) / 2;
    }

    static double asinh(double x) {
        double a = Math.abs(x);
        // The log1p argument equals a + sqrt(1+a²) - 1 without cancellation; above 1e8, ln(2a) is
        // used so that a² cannot overflow.
        double r = a > 1e8 ? ln(a) + LN2 : log1p(a + a * a / (1 + Math.sqrt(1 + a * a)));
        return x < 0 ? -r : r;
    }

    static double acosh(double x) {
        if (!(x >= 1)) {
            return Double.NaN;
        }
        double t = x - 1;
        // ln(x + sqrt(x²-1)) written as log1p of t = x - 1, which keeps precision near x = 1.
        return x > 1e8 ? ln(x) + LN2 : log1p(t + Math.sqrt(t * (t + 2)));
    }
}
