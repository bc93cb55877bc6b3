package unnamed;

/**
 * Turns the text typed by the user into an Expression. The text is first cut into a token list
 * of Tokens (operators and parentheses as numbers, operands as leaf values), which is then
 * reduced from the innermost parentheses outwards until one leaf is left.
 */
public final class Parser {

    /** Token numbers of the punctuation (their characters); operators use Expression's codes. */
    private static final int OPEN = '(', CLOSE = ')', COMMA = ',', START = -1;

    private static final double G = 9.80665;

    private Parser() {
    }

    /**
     * Parses an expression.
     *
     * @exception SyntaxException the text is not a valid expression
     */
    public static Expression parse(String s) {
        Token head = new Token(START);
        tokenize(s, head);
        for (;;) {
            // the first ')' closes the innermost parentheses
            Token close = head.next;
            while (close != null && (close.leaf || close.number != CLOSE)) {
                close = close.next;
            }
            if (close == null) {
                return head.next.value;
            }
            Token open = close.prev;
            while (open.leaf || open.number != OPEN) {
                open = open.prev;
            }
            Token fn = open.prev;
            boolean isFunction = !fn.leaf && arity(fn.number) > 0;
            String what = isFunction ? Expression.NAMES[nameIndex(fn.number)] : null;

            // reduce each comma-separated part to one leaf
            int count = 0;
            Token left = open;
            while (left != close) {
                Token right = left.next;
                while (right.leaf || (right.number != COMMA && right.number != CLOSE)) {
                    right = right.next;
                }
                if (left.next == right) {
                    if (isFunction) {
                        throw new SyntaxException("Missing argument of " + what + "!");
                    }
                    throw new SyntaxException(fn == head && close.next == null ? "Empty expression!"
                                              : count > 0 || right != close ? "Missing value next to a comma!"
                                              : "Empty parentheses!");
                }
                reduce(left, right);
                count++;
                left = right;
            }
            Expression[] args = new Expression[count];
            Token n = open.next;
            for (int i = 0; i < count; i++, n = n.next.next) {
                args[i] = n.value;
            }
            if (isFunction) {
                if (count != arity(fn.number)) {
                    throw new SyntaxException("The function " + what + " needs " + arity(fn.number)
                                              + (arity(fn.number) == 1 ? " argument!" : " arguments!"));
                }
                join(fn, close, new Expression((byte) fn.number, args));
            } else {
                if (count > 1) {
                    throw new SyntaxException("A comma can only separate the arguments of a function!");
                }
                join(open, close, args[0]);
            }
        }
    }

    /**
     * Appends the tokens of s after head, wrapped in one extra pair of parentheses.
     */
    private static void tokenize(String s, Token head) {
        Token last = head.insertAfter(new Token(OPEN));
        int depth = 0;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i++;
            if (c == ' ') {
                continue;
            }
            Token t;
            if (c >= '0' && c <= '9' || c == '.') {
                while (i < s.length() && (s.charAt(i) >= '0' && s.charAt(i) <= '9' || s.charAt(i) == '.')) {
                    i++;
                }
                // an exponent, as in the results the program itself writes: 1.5E-4
                if (i < s.length() && s.charAt(i) == 'E') {
                    i += i + 1 < s.length() && s.charAt(i + 1) == '-' ? 2 : 1;
                    while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                        i++;
                    }
                }
                String number = s.substring(start, i);
                if (number.indexOf('.') != number.lastIndexOf('.') || number.equals(".") || number.endsWith("E")
                    || number.endsWith("-")) {
                    throw new SyntaxException("Bad number: " + number);
                }
                t = new Token(new Expression(Double.parseDouble(number)));
            } else if (c >= 'a' && c <= 'z') {
                while (i < s.length() && s.charAt(i) >= 'a' && s.charAt(i) <= 'z') {
                    i++;
                }
                t = word(s.substring(start, i), i < s.length() && s.charAt(i) == '(');
            } else {
                int code = "+-*/^=(),".indexOf(c);
                if (code < 0) {
                    throw new SyntaxException("Unknown character: " + c);
                }
                code = new int[] {Expression.ADD, Expression.SUB, Expression.MUL, Expression.DIV,
                                  Expression.POW, Expression.ASSIGN, OPEN, CLOSE, COMMA}[code];
                if (code == OPEN) {
                    depth++;
                } else if (code == CLOSE && --depth < 0) {
                    throw new SyntaxException("Missing ( before )!");
                }
                t = new Token(code);
            }
            // an operand right after an operand means multiplication: 2x, 3(x+1), (x+1)(x-1)
            boolean startsOperand = t.leaf || t.number == OPEN || arity(t.number) > 0;
            if (startsOperand && (last.leaf || last.number == CLOSE)) {
                last = last.insertAfter(new Token(Expression.MUL));
            }
            last = last.insertAfter(t);
        }
        if (depth > 0) {
            throw new SyntaxException("Missing )!");
        }
        last.insertAfter(new Token(CLOSE));
    }

    /**
     * The token of a name: a function (which must be followed by '('), a constant or a variable.
     */
    private static Token word(String w, boolean parenthesis) {
        for (int k = 0; k < Expression.NAMES.length; k++) {
            if (Expression.NAMES[k].equals(w)) {
                if (!parenthesis) {
                    throw new SyntaxException("Missing ( after " + w + "!");
                }
                return new Token(Expression.CODES[k]);
            }
        }
        if (w.equals("pi")) {
            return new Token(new Expression(Expression.CONST, 'p', Math.PI));
        }
        if (w.length() != 1) {
            throw new SyntaxException("Unknown name: " + w);
        }
        char c = w.charAt(0);
        if (c == 'e' || c == 'g') {
            return new Token(new Expression(Expression.CONST, c, c == 'e' ? Math.E : G));
        }
        return new Token(new Expression(Expression.VAR, c, 0));
    }

    /**
     * Reduces the tokens strictly between left and right (at least one) to a single leaf.
     */
    private static void reduce(Token left, Token right) {
        // check the order of operands and operators; mark unary minus, drop unary plus
        boolean expectOperand = true;
        Token n = left.next;
        int lastOp = 0;
        while (n != right) {
            if (n.leaf) {
                expectOperand = false;
            } else {
                lastOp = n.number;
                if (!expectOperand) {
                    expectOperand = true;
                } else if (lastOp == Expression.ADD) {
                    n = n.remove();
                    continue;
                } else if (lastOp == Expression.SUB) {
                    n.number = Expression.NEG;
                } else {
                    throw new SyntaxException("Missing value before " + symbol(lastOp) + "!");
                }
            }
            n = n.next;
        }
        if (expectOperand) {
            throw new SyntaxException("Missing value after " + symbol(lastOp) + "!");
        }
        // '^' and unary minus, right to left: -2^2 is -(2^2), 2^-1 is 2^(-1), 2^3^2 is 2^(3^2)
        for (n = right.prev; n != left; n = n.prev) {
            if (!n.leaf && n.number == Expression.POW) {
                n = join(n.prev, n.next, new Expression(Expression.POW, n.prev.value, n.next.value));
            } else if (!n.leaf && n.number == Expression.NEG) {
                Expression a = n.next.value;
                n = join(n, n.next, a.op == Expression.NUM ? new Expression(-a.value)
                                                          : new Expression(Expression.NEG, a));
            }
        }
        binary(left, right, Expression.MUL, Expression.DIV);
        binary(left, right, Expression.ADD, Expression.SUB);
        if (left.next.next != right && left.next.next.next.next != right) {
            throw new SyntaxException("Only one = is allowed!");
        }
        binary(left, right, Expression.ASSIGN, Expression.ASSIGN);
    }

    /**
     * Joins the binary operators a and b with their operands, left to right.
     */
    private static void binary(Token left, Token right, int a, int b) {
        for (Token n = left.next; n != right; n = n.next) {
            if (!n.leaf && (n.number == a || n.number == b)) {
                n = join(n.prev, n.next, new Expression((byte) n.number, n.prev.value, n.next.value));
            }
        }
    }

    /**
     * Replaces the nodes first..last with one leaf holding e, and returns the leaf.
     */
    private static Token join(Token first, Token last, Expression e) {
        Token leaf = last.insertAfter(new Token(e));
        for (Token n = first; n != leaf; n = n.remove()) {
        }
        return leaf;
    }

    private static int nameIndex(int code) {
        for (int k = 0; k < Expression.CODES.length; k++) {
            if (Expression.CODES[k] == code) {
                return k;
            }
        }
        return -1;
    }

    /**
     * The number of arguments of a function code, 0 for anything else.
     */
    private static int arity(int code) {
        if (code == START || nameIndex(code) < 0) {
            return 0;
        }
        return code == Expression.INT || code == Expression.TAYLOR ? 3 : code == Expression.FOURIER ? 2 : 1;
    }

    private static String symbol(int code) {
        return code == Expression.ASSIGN ? "=" : "+-*/^".substring(code - Expression.ADD, code - Expression.ADD + 1);
    }
}
