/*
 * Builds Taylor polynomials and Fourier series of an expression of x as new Expression trees.
 * taylor checks the degree and gets the coefficients from coefficients, which walks the tree and
 * combines arrays of n+1 truncated power-series coefficients with add, mul, div, exp, ln, power,
 * sines and integral; these helpers expect arrays of equal length. fourier samples f, integrates
 * with Simpson's rule and rounds. Both hand their coefficients and terms to sum, which builds the
 * resulting Expression.
 */
package unnamed;

/**
 * Taylor and Fourier series of a function of x, built as expressions. Both work in radians.
 */
public final class Series {

    private Series() {
    }

    /**
     * The Taylor polynomial of degree n of f about a, e.g. taylor(ln(x),1,3) = x-1-(x-1)^2/2+(x-1)^3/3.
     * The coefficients f^(k)(a)/k! come from arithmetic on truncated power series, which gives
     * the same numbers as repeated differentiation without its growth of the expressions.
     *
     * @exception UserError n is out of range or f has no Taylor series at a
     */
    public static Expression taylor(Expression f, double a, int n) {
        // Each coefficient array in the recursion has n+1 entries, so the degree bounds the work.
        if (n < 0 || n > 20) {
            throw new UserError("The degree of the Taylor series must be between 0 and 20!");
        }
        double[] c = coefficients(f, a, n);
        for (int k = 0; k <= n; k++) {
            if (Double.isNaN(c[k]) || Double.isInfinite(c[k])) {
                throw new UserError("The function has no Taylor series at this point!");
            }
            // Rounding to 12 significant digits trims the last digits of the error that builds up
            // in the recursions.
            c[k] = round(c[k], 12);
        }
        // a = 0 gives x, a > 0 gives x-a, and a < 0 gives x+|a|: a = -2 gives x+2 rather than
        // x-(-2).
        Expression x = new Expression(Expression.VAR, 'x', 0), base = a == 0 ? x
            : new Expression(a > 0 ? Expression.SUB : Expression.ADD, x, new Expression(Math.abs(a)));
        // powers[0] stays null, which sum reads as the constant term 1.
        Expression[] powers = new Expression[n + 1];
        for (int k = 1; k <= n; k++) {
            powers[k] = k == 1 ? base : new Expression(Expression.POW, base, new Expression(k));
        }
        // Coefficients below 1e-12 of the largest are dropped, and with fractions on, 1/3 is
        // written as (x-1)^3/3.
        return sum(c, powers, 1e-12, true);
    }

    /**
     * The coefficients w[0..n] of e(a+t) = sum w[k]*t^k (radians).
     */
    private static double[] coefficients(Expression e, double a, int n) {
        double[] w = new double[n + 1];
        // A subtree without x is a constant: only w[0] is set and the higher coefficients stay
        // zero.
        if (!e.hasX()) {
            w[0] = Evaluator.eval(e, a, true, false);
            return w;
        }
        // Since x = a + t, the series is {a, 1, 0, ...}; with n = 0 only a is kept.
        if (e.op == Expression.VAR) {
            w[0] = a;
            if (n > 0) {
                w[1] = 1;
            }
            return w;
        }
        // These operators are first expanded to an ordinary expression at a and then expanded
        // again.
        if (e.op == Expression.DIFF || e.op == Expression.TAYLOR || e.op == Expression.FOURIER) {
            return coefficients(Evaluator.expand(e, a, true, false), a, n);
        }
        if (e.op == Expression.ASSIGN || e.op == Expression.INT) {
            throw new UserError("This function has no Taylor series!");
        }
        // The children's series come first; v is null for operators with one argument.
        double[] u = coefficients(e.args[0], a, n);
        double[] v = e.args.length > 1 ? coefficients(e.args[1], a, n) : null;
        double u0 = u[0];
        switch (e.op) {
            case Expression.ADD: return add(u, 1, v);
            case Expression.SUB: return add(u, -1, v);
            // w is still all zeros here, so this is 0 - u; LOG below uses the same trick for
            // ln(u)/ln(10).
            case Expression.NEG: return add(w, -1, u);
            case Expression.MUL: return mul(u, v);
            case Expression.DIV: return div(u, v);
            // An exponent containing x needs exp(v*ln(u)); a constant exponent uses power with
            // v[0].
            case Expression.POW: return e.args[1].hasX() ? exp(mul(v, ln(u))) : power(u, v[0]);
            case Expression.EXP: return exp(u);
            case Expression.LN: return ln(u);
            case Expression.LOG: return add(w, 1 / Evaluator.ln(10), ln(u));
            case Expression.SQRT: return power(u, 0.5);
            case Expression.SIN: return sines(u, false)[0];
            case Expression.COS: return sines(u, false)[1];
            case Expression.SH: return sines(u, true)[0];
            case Expression.CH: return sines(u, true)[1];
            case Expression.TAN:
            case Expression.TH:
                double[][] sc = sines(u, e.op == Expression.TH);
                return div(sc[0], sc[1]);
            // |u| is sign(u0)*u; at u0 = 0 the NaN factor makes every coefficient NaN, so taylor
            // reports that there is no series.
            case Expression.ABS: return add(w, u0 > 0 ? 1 : u0 < 0 ? -1 : Double.NaN, u);
            case Expression.INTG:
                // floor is constant near a, so its higher coefficients are zero; FRAC below only
                // lowers the constant term.
                w[0] = Math.floor(u0);
                return w;
            case Expression.FRAC:
                u[0] -= Math.floor(u0);
                return u;
        }
        // the inverse functions: w = w(u0) + the integral of u'*g(u)
        double[] one = new double[n + 1], u2 = mul(u, u), g;
        // For the inverse functions, the derivative is u'*g(u), and the constant term w0 is added
        // back by integral.
        one[0] = 1;
        double w0;
        switch (e.op) {
            case Expression.ASIN:
            case Expression.ACOS:
                // asin' is (1-u^2)^(-1/2); acos' is its negative.
                g = power(add(one, -1, u2), -0.5);
                if (e.op == Expression.ACOS) {
                    g = add(w, -1, g);
                }
                w0 = e.op == Expression.ASIN ? Evaluator.asin(u0) : Evaluator.acos(u0);
                break;
            case Expression.ATAN:
                g = div(one, add(one, 1, u2));
                w0 = Evaluator.atan(u0);
                break;
            case Expression.ARSH:
            case Expression.ARCH:
                // one[0] is 1 or -1, so g is (u^2+1)^(-1/2) for ARSH and (u^2-1)^(-1/2) for ARCH.
                one[0] = e.op == Expression.ARSH ? 1 : -1;
                g = power(add(u2, 1, one), -0.5);
                // The value at u0 comes from evaluating the operator on the constant u0.
                w0 = Evaluator.eval(new Expression(e.op, new Expression(u0)), 0, false, false);
                break;
            case Expression.ARTH:
                g = div(one, add(one, -1, u2));
                w0 = Evaluator.eval(new Expression(e.op, new Expression(u0)), 0, false, false);
                break;
            default:
                throw new UserError("This function has no Taylor series!");
        }
        // derivative leaves its top entry zero and integral shifts entries up, so the result keeps
        // n+1 coefficients.
        return integral(w0, mul(derivative(u), g));
    }

    /** s + k*t */
    private static double[] add(double[] s, double k, double[] t) {
        // t must be at least as long as s.
        double[] w = new double[s.length];
        for (int i = 0; i < w.length; i++) {
            w[i] = s[i] + k * t[i];
        }
        return w;
    }

    /**
     * Cauchy product cut off at degree n: with n = 1, (1+t)*(1+t) gives {1, 2}.
     */
    private static double[] mul(double[] u, double[] v) {
        double[] w = new double[u.length];
        for (int k = 0; k < w.length; k++) {
            for (int j = 0; j <= k; j++) {
                w[k] += u[j] * v[k - j];
            }
        }
        return w;
    }

    /**
     * Solves w*v = u term by term; v[0] = 0 makes every coefficient infinite or NaN.
     */
    private static double[] div(double[] u, double[] v) {
        double[] w = new double[u.length];
        for (int k = 0; k < w.length; k++) {
            double s = u[k];
            for (int j = 0; j < k; j++) {
                s -= w[j] * v[k - j];
            }
            w[k] = s / v[0];
        }
        return w;
    }

    /**
     * Coefficient k of u' is (k+1)*u[k+1]; the top entry stays 0.
     */
    private static double[] derivative(double[] u) {
        double[] d = new double[u.length];
        for (int k = 0; k + 1 < u.length; k++) {
            d[k] = (k + 1) * u[k + 1];
        }
        return d;
    }

    /**
     * Integrates term by term, with w0 as the constant of integration.
     */
    private static double[] integral(double w0, double[] d) {
        double[] w = new double[d.length];
        w[0] = w0;
        for (int k = 1; k < w.length; k++) {
            w[k] = d[k - 1] / k;
        }
        return w;
    }

    /**
     * From w' = u'*w: k*w[k] = sum of j*u[j]*w[k-j]. For u = {0, 1}, this gives w = {1, 1, 1/2,
     * 1/6}.
     */
    private static double[] exp(double[] u) {
        double[] w = new double[u.length];
        w[0] = Evaluator.exp(u[0]);
        for (int k = 1; k < w.length; k++) {
            for (int j = 1; j <= k; j++) {
                w[k] += j * u[j] * w[k - j] / k;
            }
        }
        return w;
    }

    /**
     * ln(u) = ln(u0) + integral of u'/u.
     */
    private static double[] ln(double[] u) {
        return integral(Evaluator.ln(u[0]), div(derivative(u), u));
    }

    /**
     * u^c; about u0 = 0 only for whole c >= 0.
     */
    private static double[] power(double[] u, double c) {
        // From u*w' = c*u'*w, each w[k] uses the earlier ones. For u = {1, 1} and c = 0.5: w[0] =
        // 1, w[1] = (1.5-1)*1*1/1 = 0.5.
        double[] w = new double[u.length];
        if (u[0] == 0) {
            // When u0 = 0, c = 0 gives 1, a whole c from 1 to 64 is computed as a product, and any
            // other c gives NaN.
            w[0] = c == 0 ? 1 : c > 0 && c == Math.floor(c) && c <= 64 ? 0 : Double.NaN;
            if (w[0] == 0) {
                w[0] = 1;
                // Starting from {1, 0, ...}, u is multiplied in c times.
                for (int i = 0; i < c; i++) {
                    w = mul(w, u);
                }
            }
            return w;
        }
        w[0] = Evaluator.pow(u[0], c);
        for (int k = 1; k < w.length; k++) {
            for (int j = 1; j <= k; j++) {
                w[k] += ((c + 1) * j - k) * u[j] * w[k - j];
            }
            w[k] /= k * u[0];
        }
        return w;
    }

    /**
     * {sin(u), cos(u)}, or {sh(u), ch(u)}.
     */
    private static double[][] sines(double[] u, boolean hyperbolic) {
        double[] s = new double[u.length], c = new double[u.length];
        s[0] = hyperbolic ? Evaluator.sinh(u[0]) : Math.sin(u[0]);
        c[0] = hyperbolic ? Evaluator.cosh(u[0]) : Math.cos(u[0]);
        // sin/cos are computed together from s' = u'*c and c' = -u'*s (or +u'*s for sh/ch); each
        // step uses only lower entries of both.
        for (int k = 1; k < u.length; k++) {
            for (int j = 1; j <= k; j++) {
                s[k] += j * u[j] * c[k - j] / k;
                c[k] += (hyperbolic ? j : -j) * u[j] * s[k - j] / k;
            }
        }
        return new double[][] {s, c};
    }

    /**
     * The Fourier series of f on [0,2pi] up to sin(n*x) and cos(n*x), coefficients rounded to 3
     * significant digits, e.g. fourier(x,3) = 3.14-2*sin(x)-sin(2*x)-0.667*sin(3*x).
     *
     * @exception UserError n is negative or f is undefined somewhere on [0,2pi]
     */
    public static Expression fourier(Expression f, int n) {
        // The period [0, 2pi] is cut into 2m panels of width pi/m; m >= 4n gives at least eight
        // panels per period of the highest harmonic.
        if (n < 0) {
            throw new UserError("The degree of the Fourier series must not be negative!");
        }
        // Simpson's rule on 2m panels over one period
        int m = Math.max(256, 4 * n);
        double h = Math.PI / m;
        double[] y = new double[2 * m + 1];
        for (int i = 0; i <= 2 * m; i++) {
            y[i] = Evaluator.eval(f, i * h, true, false);
            if (Double.isNaN(y[i]) || Double.isInfinite(y[i])) {
                throw new UserError("The function must be defined on the whole interval [0,2pi]!");
            }
        }
        double[] c = new double[2 * n + 1];
        Expression[] basis = new Expression[2 * n + 1];
        Expression x = new Expression(Expression.VAR, 'x', 0);
        for (int k = 0; k <= n; k++) {
            double a = 0, b = 0;
            for (int i = 0; i <= 2 * m; i++) {
                // Simpson weights 1, 4, 2, ..., 4, 1 times h/3, divided by pi, give a_k =
                // (1/pi)·∫f·cos(kx) and the matching b_k.
                double w = (i == 0 || i == 2 * m ? 1 : i % 2 == 1 ? 4 : 2) * y[i] * h / 3 / Math.PI;
                a += w * Math.cos(k * i * h);
                b += w * Math.sin(k * i * h);
            }
            if (k == 0) {
                // The constant term of the series is a_0/2.
                c[0] = a / 2;
            } else {
                Expression kx = k == 1 ? x : new Expression(Expression.MUL, new Expression(k), x);
                // For each k the cos term comes before the sin term; basis[0] stays null for the
                // constant.
                c[2 * k - 1] = a;
                basis[2 * k - 1] = new Expression(Expression.COS, kx);
                c[2 * k] = b;
                basis[2 * k] = new Expression(Expression.SIN, kx);
            }
        }
        for (int i = 0; i < c.length; i++) {
            c[i] = round(c[i], 3);
        }
        return sum(c, basis, 1e-6, false);
    }

    private static double round(double v, int digits) {
        // round keeps the given number of significant digits.
        NumberFormatter f = new NumberFormatter();
        f.setValue(v);
        f.round(digits);
        return f.getValue();
    }

    /**
     * The sum of c[i]*terms[i] (terms[i] null means 1), leaving out coefficients below
     * tiny * the largest. With fractions, a coefficient 1/q (q whole) is written as term/q.
     */
    private static Expression sum(double[] c, Expression[] terms, double tiny, boolean fractions) {
        double max = 0;
        for (int i = 0; i < c.length; i++) {
            max = Math.max(max, Math.abs(c[i]));
        }
        Expression s = null;
        for (int i = 0; i < c.length; i++) {
            double v = c[i];
            // Also skips coefficients when all of them are zero and max is 0.
            if (Math.abs(v) <= tiny * max || v == 0) {
                continue;
            }
            Expression t;
            // q is the reciprocal and whole is its nearest integer: v = -1/3 gives q = 3.
            double q = 1 / Math.abs(v), whole = Math.floor(q + 0.5);
            // Only the first term carries its own sign; later terms are positive and joined by SUB
            // or ADD below.
            boolean negative = s == null && v < 0;
            if (terms[i] == null) {
                t = new Expression(negative ? v : Math.abs(v));
            } else if (Math.abs(v) == 1) {
                t = negative ? new Expression(Expression.NEG, terms[i]) : terms[i];
            } else if (fractions && q > 1 && Math.abs(q - whole) < 1e-9 * q) {
                t = new Expression(Expression.DIV, negative ? new Expression(Expression.NEG, terms[i]) : terms[i],
                                   new Expression(whole));
            } else {
                t = new Expression(Expression.MUL, new Expression(negative ? v : Math.abs(v)), terms[i]);
            }
            s = s == null ? t : new Expression(v < 0 ? Expression.SUB : Expression.ADD, s, t);
        }
        // If every coefficient was dropped, the series is 0.
        return s == null ? new Expression(0) : s;
    }
}
