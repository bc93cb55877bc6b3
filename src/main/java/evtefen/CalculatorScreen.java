/*
 * Runs a line-by-line calculator console on top of the inherited text editor. On commit, the
 * edited expression goes to Calculator.process. The expression and its result, prefixed with ">",
 * are then broken into lines that fit the screen width and appended to a history. paint draws the
 * newest history lines and then the inherited edit text beneath them, keeping enough rows free for
 * that text. Menu items pass to the superclass, except "#mainmenu", which opens another screen.
 */
package evtefen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Calculator;

/**
 * User interface for calculator emulator.
 *
 */
public final class CalculatorScreen extends EditorScreen {

    /**
     * Rows of lineHeight pixels that fit the screen height, computed once; paint uses it to decide
     * how much history still fits above the edit text.
     */
    private int visibleLines;

    /**
     * Committed expressions and results, already wrapped to the screen width; entries are only
     * appended here.
     */
    private Vector lines;

    /**
     * Creates new calculator screen.
     */
    public CalculatorScreen() {
        setTitle("Calculator");
        this.visibleLines = getHeight() / this.lineHeight;
        this.lines = new Vector(visibleLines + 3);
        menu.setItems(menuLabels, menuInserts, menuLevels);
    }

    private static final String[] menuLabels = {
        "#Menu", "#Trigonometry",
        "sin", "cos", "tan", "arcsin", "arccos", "arctan", "#Hyperbolic fncs.",
        "sh", "ch", "th", "arsh", "arch", "arth",
        "#Exponential", "exp", "ln", "log10", "#Calculus", "Differentiate",
        "Integration","Taylor-ser.","Fourier-ser.","#Constants",
        "Pi", "e", "Gravitaional const.", "#Other", "Square root",
        "Absolute val.", "Floor", "Fraction",
        "Solve", "Main menu"
    };

    private static final String[] menuInserts = {
        "34", "6", "sin(", "cos(", "tg(", "arcsin(", "arccos(",
        "arctg(", "6", "sh(", "ch(", "th(",
        "arsh(", "arch(", "arth(", "3", "exp(", "ln(",
        "log(", "4", "diff(", "int(", "taylor(", "fourier(", "3", "pi",
        "e", "g", "5", "sqrt(", "abs(",
        "intg(", "frac(", "solve(", "#mainmenu",
    };

    private static final int[] menuLevels = new int[] {
        0, 0, 1, 1, 1, 1, 1, 1, 0, 8, 8, 8, 8, 8, 8,
        0, 15, 15, 15, 0,  19, 19, 19, 19, 0, 24, 24, 24, 0, 28, 28, 28, 28, 28, 0
    };

    /**
     * "#mainmenu" opens screen 1 and is not handed to the superclass; every other item is.
     */
    public final void onMenuKey(String item) {
        if(item.equals("#mainmenu")) {
            AppHolder.showScreen(1);
            return;
        }

        super.onMenuKey(item);
    }

    /**
     * Greedy wrap: characters are taken while the running pixel width stays strictly below the
     * screen width, and each chunk becomes one history line. Example: width 100 with 12-pixel
     * glyphs gives 8 characters (96 px), because a ninth would reach 108. Empty text adds no line.
     */
    private void wrapText(String text) {
        int i, j, counter = 0, maxWidth = getWidth();
        for(i = 0; i < text.length(); i = j) {
            counter = 0;
            for(j = i; j < text.length() && counter + font.charWidth(text.charAt(j)) < maxWidth; counter += font.charWidth(text.charAt(j)), j++);

            lines.addElement(text.substring(i, j));
        }
    }

	protected final void paint(Graphics g) {
        int width = getWidth(),
            height = getHeight();

		g.setColor(getBackgroundColor());
		g.fillRect(0, 0, width, height);
		g.setColor(getForegroundColor());
        g.setFont(font);

        int i, j, counter = 0, linesTotal = 0;
        String text = getText();

        //compute number of lines for this text
        for(i = 0; i < text.length(); i = j) {
            counter = 0;
            for(j = i; j < text.length() && counter + font.charWidth(text.charAt(j)) < width; counter += font.charWidth(text.charAt(j)), j++);

            //last character
            if(j != text.length()) j--;

            linesTotal++;
        }

        // An empty edit text still takes one row, so a row stays reserved for input.
        if(text.length() == 0) linesTotal = 1;

        int y = 1;
        for(i = ((lines.size() - visibleLines + linesTotal) < 0) ? 0 : lines.size() - visibleLines + linesTotal; i < lines.size(); i++) {
            g.drawString((String)lines.elementAt(i), 1, y, Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }

        // The edit text starts right below the last history line drawn.
        paintText(g, 1, y);
	}

    protected final void commit() {
        String expr = getText();

        try {
            // Evaluation runs first, so a failing expression changes neither the history nor the
            // edit text; only its message is shown.
            String result = Calculator.process(expr);
            wrapText(expr);
            cursor = 0;
            this.setText("");
            wrapText(">" + result);
            redraw();
        } catch (Exception e) {
            AppHolder.showMessage(e.getMessage());
        }
    }
}
