package unnamed;

/**
 * A node of an expression tree: a number literal, a variable, a constant (pi, e, g) or an operator
 * with its arguments. The operator is a byte code (see the constants below; Calculator relies on
 * ASSIGN, TAYLOR, FOURIER and DIFF). Nodes are changed in place only by Evaluator.normalize and
 * reduce.
 */
public final class Expression {

    static final byte NUM = 0, VAR = 1, CONST = 2,
        ADD = 3, SUB = 4, MUL = 5, DIV = 6, POW = 7, NEG = 8,
        SIN = 10, COS = 11, TAN = 12, ASIN = 13, ACOS = 14, ATAN = 15,
        SH = 16, CH = 17, TH = 18, ARSH = 19, ARCH = 20, ARTH = 21,
        EXP = 22, LN = 23, LOG = 24, SQRT = 25, ABS = 26, INTG = 27, ASSIGN = 28, FRAC = 29,
        INT = 34, TAYLOR = 35, FOURIER = 36, SOLVE = 37, DIFF = 38;

    /** Function names as the parser reads them and the display writes them; CODES is parallel. */
    static final String[] NAMES = {"sin", "cos", "tan", "arcsin", "arccos", "arctg", "sh", "ch",
        "th", "arsh", "arch", "arth", "exp", "ln", "log", "sqrt", "abs", "intg", "frac", "int",
        "taylor", "fourier", "solve", "diff", "tg"};
    static final byte[] CODES = {SIN, COS, TAN, ASIN, ACOS, ATAN, SH, CH, TH, ARSH, ARCH, ARTH,
        EXP, LN, LOG, SQRT, ABS, INTG, FRAC, INT, TAYLOR, FOURIER, SOLVE, DIFF, TAN};

    /** Symbols of the binary operators, indexed by code (ASSIGN is '='). */
    private static final String SYMBOLS = "   +-*/^";

    byte op;
    double value;
    char name;
    Expression[] args;

    /**
     * A number literal.
     */
    public Expression(double value) {
        this.op = NUM;
        this.value = value;
    }

    /**
     * A variable (VAR) or a constant (CONST, named 'p', 'e' or 'g') with its value.
     */
    Expression(byte op, char name, double value) {
        this.op = op;
        this.name = name;
        this.value = value;
    }

    Expression(byte op, Expression[] args) {
        this.op = op;
        this.args = args;
    }

    Expression(byte op, Expression a) {
        this(op, new Expression[] {a});
    }

    Expression(byte op, Expression a, Expression b) {
        this(op, new Expression[] {a, b});
    }

    /**
     * True if the root's operator is the given code.
     */
    public final boolean has(byte code) {
        return op == code;
    }

    public final Expression argument(int i) {
        return args[i];
    }

    public final boolean isVariable() {
        return op == VAR;
    }

    public final char getName() {
        return name;
    }

    /**
     * Returns the value of a number literal.
     *
     * @exception BadArgumentException this is not a number literal
     */
    public final double getValue() {
        if (op != NUM) {
            throw new BadArgumentException("Not a number: " + toDisplayString());
        }
        return value;
    }

    /**
     * Makes this node a copy of another (its arguments are shared, not copied).
     */
    final void set(Expression e) {
        op = e.op;
        value = e.value;
        name = e.name;
        args = e.args;
    }

    /**
     * True if the value depends on the free variable x (int and solve bind their own x).
     */
    final boolean hasX() {
        if (op == VAR) {
            return name == 'x';
        }
        if (args == null || op == SOLVE) {
            return false;
        }
        for (int i = op == INT ? 1 : 0; i < args.length; i++) {
            if (args[i].hasX()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The human form with the fewest parentheses and numbers of at most 15 characters, e.g. "2*x".
     */
    public final String toDisplayString() {
        StringBuffer sb = new StringBuffer();
        print(sb, new Config());
        return sb.toString();
    }

    /**
     * The same form with numbers at full precision.
     */
    public final String toString() {
        Config c = new Config();
        c.digits = c.decimals = 24;
        StringBuffer sb = new StringBuffer();
        print(sb, c);
        return sb.toString();
    }

    /**
     * Binding strength: 0 '=', 1 '+ -', 2 '* /', 3 unary minus, 4 '^', 5 atoms and functions.
     */
    private int precedence() {
        switch (op) {
            case ASSIGN: return 0;
            case ADD: case SUB: return 1;
            case MUL: case DIV: return 2;
            case NEG: return 3;
            case POW: return 4;
            case NUM: return value < 0 ? 3 : 5;
            default: return 5;
        }
    }

    /**
     * True if the printed form begins with a minus sign.
     */
    private boolean startsWithMinus() {
        return op == NEG || (op == NUM && value < 0)
            || (op >= ADD && op <= DIV && args[0].precedence() >= precedence() && args[0].startsWithMinus());
    }

    private void print(StringBuffer sb, Config c) {
        switch (op) {
            case NUM:
                NumberFormatter f = new NumberFormatter();
                f.setValue(value);
                sb.append(f.format(c));
                return;
            case VAR:
                sb.append(name);
                return;
            case CONST:
                sb.append(name == 'p' ? "pi" : String.valueOf(name));
                return;
            case NEG:
                sb.append('-');
                printChild(sb, c, args[0], args[0].precedence() < 3 || args[0].startsWithMinus());
                return;
        }
        int p = precedence();
        if (p < 5) {
            // binary operator; '^' groups to the right, the others to the left
            printChild(sb, c, args[0], args[0].precedence() < p || (op == POW && args[0].precedence() == p));
            sb.append(op == ASSIGN ? '=' : SYMBOLS.charAt(op));
            Expression r = args[1];
            printChild(sb, c, r, r.precedence() < p || r.startsWithMinus() || (r.precedence() == p && op != POW));
            return;
        }
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == op) {
                sb.append(NAMES[i]);
                break;
            }
        }
        sb.append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            args[i].print(sb, c);
        }
        sb.append(')');
    }

    private static void printChild(StringBuffer sb, Config c, Expression e, boolean parens) {
        if (parens) {
            sb.append('(');
        }
        e.print(sb, c);
        if (parens) {
            sb.append(')');
        }
    }
}
