package unnamed;

/**
 * Layout settings for NumberFormatter.format.
 */
public final class Config {

    /** Width of the formatted number in characters, the sign included (at least 1 digit is kept). */
    public int digits = 15;

    /** Most digits shown after the decimal point, in plain and in exponent form. */
    public int decimals = 15;
}
