package unnamed;

/**
 * Rounds and formats one number. format(Config) writes it in at most Config.digits characters
 * (the sign included) with at most Config.decimals digits after the point, trailing zeros
 * removed: 14, 0.5, -1.4142135623731. Numbers that do not fit, or that are below 1e-4 (or would
 * show no significant digit), are written as mantissa and exponent: 1E-20, 1.2E15.
 */
public final class NumberFormatter {

    private double value;

    /** Decimal digits of |value| without leading and trailing zeros; |value| = 0.digits * 10^point. */
    private StringBuffer digits = new StringBuffer();
    private int point;

    public final void setValue(double value) {
        this.value = value;
    }

    public final double getValue() {
        return value;
    }

    /**
     * Rounds the value to the nearest multiple of 2^-bits, so precision 40 turns the rounding
     * error of a sum of ticks (like 5.55e-17) into an exact 0.
     */
    public final void setPrecision(int bits) {
        double scale = Double.longBitsToDouble((long) (bits + 1023) << 52);
        double t = value * scale;
        if (Math.abs(t) < 4.5e15) {
            value = Math.floor(t + 0.5) / scale;
        }
    }

    /**
     * True if the value needs one more character than its digits: a negative value's sign.
     */
    public final boolean needsExtraDigit() {
        return value < 0;
    }

    /**
     * Rounds the value to one significant digit, e.g. 7.59 to 8 and 11.4 to 10 (a round grid step).
     */
    public final void simplify() {
        round(1);
    }

    /**
     * Rounds the value to the given number of significant decimal digits.
     */
    final void round(int significant) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        split(Math.abs(value));
        roundDigits(significant);
        double r = digits.length() == 0 ? 0 : Double.parseDouble("0." + digits + "E" + point);
        value = value < 0 ? -r : r;
    }

    /**
     * Formats the value (see the class comment).
     */
    public final String format(Config c) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (value == 0) {
            return "0";
        }
        StringBuffer sb = new StringBuffer();
        if (value < 0) {
            sb.append('-');
        }
        int width = c.digits - sb.length();
        split(Math.abs(value));
        int original = point;
        String all = digits.toString();

        // plain form: the digits before the point, then as many decimals as fit
        if (point >= -3 && point <= width) {
            int decimals = Math.min(c.decimals, width - Math.max(point, 1) - 1);
            roundDigits(point + Math.max(decimals, 0));
            if (digits.length() > 0 && point <= width) {
                if (point <= 0) {
                    sb.append("0.");
                    for (int i = point; i < 0; i++) {
                        sb.append('0');
                    }
                    return sb.append(digits).toString();
                }
                for (int i = 0; i < point; i++) {
                    sb.append(i < digits.length() ? digits.charAt(i) : '0');
                }
                if (digits.length() > point) {
                    sb.append('.').append(digits.toString().substring(point));
                }
                return sb.toString();
            }
            digits.setLength(0);
            digits.append(all);
            point = original;
        }

        // exponent form; a carry can lengthen the exponent, so the layout is worked out twice
        String exponent = "E" + (original - 1);
        for (int pass = 0; pass < 2; pass++) {
            digits.setLength(0);
            digits.append(all);
            point = original;
            int room = width - exponent.length();
            roundDigits(room >= 3 ? Math.min(room - 1, c.decimals + 1) : 1);
            exponent = "E" + (point - 1);
        }
        sb.append(digits.charAt(0));
        if (digits.length() > 1) {
            sb.append('.').append(digits.toString().substring(1));
        }
        return sb.append(exponent).toString();
    }

    /**
     * Sets digits and point from a positive finite number.
     */
    private void split(double a) {
        String s = Double.toString(a);
        int e = s.indexOf('E');
        int exp = e < 0 ? 0 : Integer.parseInt(s.substring(e + 1));
        String mantissa = e < 0 ? s : s.substring(0, e);
        int dot = mantissa.indexOf('.');
        digits.setLength(0);
        digits.append(mantissa.substring(0, dot)).append(mantissa.substring(dot + 1));
        point = dot + exp;
        while (digits.length() > 0 && digits.charAt(0) == '0') {
            digits.deleteCharAt(0);
            point--;
        }
        trim();
    }

    /**
     * Rounds digits half up to the given count of significant digits (0 or less keeps at most a
     * carry into a new leading digit).
     */
    private void roundDigits(int significant) {
        if (significant >= digits.length()) {
            return;
        }
        boolean up = significant >= 0 && digits.charAt(significant) >= '5';
        digits.setLength(Math.max(significant, 0));
        for (int i = digits.length() - 1; up && i >= 0; i--) {
            up = digits.charAt(i) == '9';
            digits.setCharAt(i, up ? '0' : (char) (digits.charAt(i) + 1));
        }
        if (up) {
            digits.insert(0, '1');
            point++;
        }
        trim();
    }

    private void trim() {
        int n = digits.length();
        while (n > 0 && digits.charAt(n - 1) == '0') {
            n--;
        }
        digits.setLength(n);
    }
}
