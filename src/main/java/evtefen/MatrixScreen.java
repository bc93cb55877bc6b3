/*
 * Edits a matrix as text rows of numbers separated by spaces. The inherited editor buffer holds
 * one row at a time, while lines keeps the stored text of every row. Moving up or down writes the
 * buffer back before loading the next row, and commit does the same before parsing all rows into
 * matrix. A commit then either completes a pending multiplication or opens an operations menu, and
 * the menu's results come back as text rows through loadMatrix. Errors and scalar results go to a
 * result screen built on first use, whose Back returns here.
 */
package evtefen;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Calculator;
import unnamed.CommandListener;
import unnamed.LUDecomposition;
import unnamed.Matrix;
import unnamed.MenuBase;
import unnamed.OptionMenu;
import unnamed.Screen;
import unnamed.SyntaxException;
import unnamed.TextBuffer;
import unnamed.UIManager;

public final class MatrixScreen extends EditorScreen implements CommandListener {
  /**
   * One string per row; the entry at currentRow can lag behind the buffer until it is written
   * back.
   */
  private Vector lines = new Vector(4);
  private int currentRow = 0;
  private int visibleRows;
  private int topRow = 0;
  /**
   * Horizontal pixel offset shared by all rows; -1 puts text drawn at offset 0 one pixel in from
   * the left edge.
   */
  private int scrollX = -1;
  private int viewWidth;
  /**
   * Set by the multiply action, so the next successful commit multiplies the earlier matrix by the
   * newly entered one.
   */
  private boolean multiplyPending = false;
  private MenuBase resultScreen;
  private TextBuffer resultText;
  private static Command backCommand = new Command("Back", Command.BACK, 1);
  private OptionMenu operationsMenu;
  private static final String[] menuLabels = new String[]{"#Operations", "Transpose", "Multiply", "Solve", "Inverse", "Determinant"};
  private static final String[] menuKeys = new String[]{"5", "transp", "multiply", "solve", "inverse", "determinant"};
  private static final int[] menuLevels = new int[]{0, 0, 0, 0, 0, 0};
  /**
   * Last matrix parsed by commit, or put back after a failed product; loadMatrix rewrites only the
   * text rows, not this field.
   */
  private double[][] matrix;
  /**
   * Replaces the letter rows: key 0 cycles between '0' and a space, which is the column separator,
   * and key 1 between '1' and '.'. Pound and star both give '-'. One-character rows never cycle,
   * because cycling needs at least two.
   */
  private static final char[][] numericKeys = new char[][]{
    {'0', ' '},
    {'1', '.'},
    {'2'},
    {'3'},
    {'4'},
    {'5'},
    {'6'},
    {'7'},
    {'8'},
    {'9'},
    {'-'},
    {'-'}
  };

  /**
   * Line height and screen size come from the base constructor, which runs first. BackCommand
   * replaces the action that the base class set.
   */
  public MatrixScreen() {
    this.setTitle("Matrix");
    this.setText("");
    this.visibleRows = this.getHeight() / this.lineHeight;
    this.lines.addElement("");
    this.viewWidth = this.getWidth();
    this.setKeyTable(numericKeys);
    this.setText(this.initialText());
    this.setAction(new BackCommand(this));
  }

  /**
   * The stored text of the row under the cursor, which the editor buffer starts from.
   */
  private String initialText() {
    return (String)this.lines.elementAt(this.currentRow);
  }

  /**
   * The current row is drawn from the live buffer and the other rows from lines, each clipped to
   * the pixels from scrollX to scrollX + viewWidth.
   */
  protected final void paint(Graphics graphics) {
    int y = 0;
    for(int row = this.topRow; row < this.topRow + this.visibleRows && row < this.lines.size(); ++row) {
      if(row == this.currentRow) {
        String line = this.getText();
        int start = 0;
        int width = 0;

        // skip the characters scrolled out on the left
        while(start < line.length() && width < this.scrollX) {
          width += this.font.charWidth(line.charAt(start));
          ++start;
        }

        // When characters were skipped, one step back lets the character cut by the left edge be
        // drawn partly. With 6-pixel characters and scrollX 20, four are skipped (width 24), then
        // start becomes 3 and x becomes 18, so drawing starts at -2.
        int x = width;
        // Skips a row lying wholly left of the view; an empty row passes only while scrollX is at
        // most 0.
        if(start != line.length() || width >= this.scrollX) {
          int end;
          for(end = start; end < line.length() && width < this.scrollX + this.viewWidth; ++end) {
            width += this.font.charWidth(line.charAt(end));
          }

          if(start != 0) {
            --start;
            x -= this.font.charWidth(line.charAt(start));
          }

          graphics.drawString(line.substring(start, end), x - this.scrollX, y, Graphics.TOP | Graphics.LEFT);
          // The cursor mark sits at the width of the text before it, shifted by scrollX; cursor 0
          // is drawn at x 1 whatever the scroll.
          if(this.cursor > start && this.cursor <= end) {
            int cursorX = this.font.substringWidth(line, 0, this.cursor) - this.scrollX;
            graphics.drawLine(cursorX, y, cursorX, y + this.lineHeight);
          }

          if(this.cursor == 0) {
            graphics.drawLine(1, y, 1, y + this.lineHeight);
          }
        }
      } else {
        String line = (String)this.lines.elementAt(row);
        int start = 0;
        int width = 0;

        while(start < line.length() && width < this.scrollX) {
          width += this.font.charWidth(line.charAt(start));
          ++start;
        }

        int x = width;
        if(start != line.length() || width >= this.scrollX) {
          int end;
          for(end = start; end < line.length() && width < this.scrollX + this.viewWidth; ++end) {
            width += this.font.charWidth(line.charAt(end));
          }

          if(start != 0) {
            --start;
            x -= this.font.charWidth(line.charAt(start));
          }

          graphics.drawString(line.substring(start, end), x - this.scrollX, y, Graphics.TOP | Graphics.LEFT);
        }
      }

      y += this.lineHeight;
    }

  }

  /**
   * Saving the buffer first makes the row being edited parse with its latest text.
   */
  protected final void commit() {
    this.lines.setElementAt(this.getText(), this.currentRow);

    try {
      double[][] previous = this.matrix;
      Vector rows = this.lines;
      int firstRow = -1;

      // skip the leading empty rows
      for(int index = 0; index < rows.size() && ((String)rows.elementAt(index)).trim().length() == 0; ++index) {
        firstRow = index;
      }

      // firstRow ended on the last leading blank row, so adding one gives the first non-blank row.
      // Rows "", " ", "1 2" give 2, and no leading blank rows turn -1 into 0. When every row is
      // blank, the result equals the row count.
      firstRow = firstRow + 1;
      if(firstRow == rows.size()) {
        throw new SyntaxException("Empty matrix!");
      } else {
        // Blank rows after the first non-blank one are not counted and are skipped below, so they
        // never become matrix rows.
        int rowCount = 0;

        for(int index = firstRow; index < rows.size(); ++index) {
          if(((String)rows.elementAt(index)).trim().length() > 0) {
            ++rowCount;
          }
        }

        // the first row defines the number of columns
        String firstLine = ((String)rows.elementAt(firstRow)).trim();
        // A token is a run of number characters and the spaces after it are skipped, so "1 -2.5
        // 3" gives 3 columns despite the double space.
        int columns = 0;

        int end;
        for(int start = 0; start < firstLine.length(); start = end) {
          for(end = start; end < firstLine.length() && isNumberChar(firstLine.charAt(end)); ++end) {
            ;
          }

          ++columns;

          for(; end < firstLine.length() && firstLine.charAt(end) == ' '; ++end) {
            ;
          }
        }

        double[][] values = new double[rowCount][];
        int filled = 0;

        for(int row = firstRow; row < rows.size(); ++row) {
          String line = ((String)rows.elementAt(row)).trim();
          if(line.length() != 0) {
            values[filled] = new double[columns];
            int column = 0;

            int tokenEnd;
            for(int tokenStart = 0; tokenStart < line.length(); tokenStart = tokenEnd) {
              for(tokenEnd = tokenStart; tokenEnd < line.length() && isNumberChar(line.charAt(tokenEnd)); ++tokenEnd) {
                ;
              }

              // A row with more tokens than the first fails before anything is stored past the end
              // of its array; a row with fewer fails after the loop. The row number in the message
              // is the index in lines plus one, so blank rows count.
              if(column >= columns) {
                throw new SyntaxException("The number of the elements in the 1. and the " + (row + 1) + ". row are not equal!");
              }

              values[filled][column] = Calculator.evaluateNumber(line.substring(tokenStart, tokenEnd));
              ++column;

              for(; tokenEnd < line.length() && line.charAt(tokenEnd) == ' '; ++tokenEnd) {
                ;
              }
            }

            if(column != columns) {
              throw new SyntaxException("The number of the elements in the 1. and the " + (row + 1) + ". row are not equal!");
            }

            ++filled;
          }
        }

        this.matrix = values;
        if(this.multiplyPending) {
          // previous is the left operand: choosing multiply reloaded only the text rows, so the
          // field still held the earlier matrix when this commit began. After success the product
          // appears only as text, and matrix holds the right operand until the next commit.
          Matrix left = new Matrix(previous, previous.length, previous[0].length);
          Matrix right = new Matrix(this.matrix, this.matrix.length, this.matrix[0].length);

          try {
            Matrix product = left.times(right);
            this.multiplyPending = false;
            this.loadMatrix(product.getData());
            this.show();
          } catch (RuntimeException e) {
            this.matrix = previous;
            MenuBase screen = this.resultScreen();
            this.resultText.setText(e.getMessage());
            screen.show();
          }
        } else {
          // Built on first use and reused by later commits.
          if(this.operationsMenu == null) {
            this.operationsMenu = new OptionMenu(this, "Back");
            this.operationsMenu.setItems(menuLabels, menuKeys, menuLevels);
          }

          this.operationsMenu.open(0);
        }

      }
    } catch (SyntaxException e) {
      MenuBase screen = this.resultScreen();
      this.resultText.setText(e.getMessage());
      screen.show();
    }
  }

  /**
   * resultText exists only after the first call, which is why each caller calls this before
   * setting the text.
   */
  private MenuBase resultScreen() {
    if(this.resultScreen == null) {
      this.resultScreen = new MenuBase("Matrix");
      this.resultText = new TextBuffer();
      this.resultText.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      this.resultText.setMode(1);
      this.resultScreen.append(this.resultText);
      this.resultScreen.addCommand(backCommand);
      // With this screen as listener, the result screen's Back reaches commandAction.
      this.resultScreen.setListener(this);
    }

    return this.resultScreen;
  }

  private static boolean isNumberChar(char c) {
    // '-' counts anywhere in a token, so "1-2" is one token handed to evaluateNumber. 'E' belongs
    // to the exponent of a number shown by formatNumber, such as "1.0E-4".
    return c == '.' || c >= '0' && c <= '9' || c == '-' || c == 'E';
  }

  protected final void handleKey(int key) {
    String result;
    switch(key) {
      case UIManager.KEY_RIGHT_SOFT:
        // backspace at the start of a row joins it with the previous one
        if(this.cursor == 0 && this.currentRow > 0) {
          // Rows "1 2" and "3", with the cursor at the start of "3", become one row "1 23" with
          // the cursor at 3, where the two parts join.
          result = (String)this.lines.elementAt(this.currentRow - 1);
          int prevLength = result.length();
          result = result + this.getText();
          this.lines.removeElementAt(this.currentRow);
          --this.currentRow;
          if(this.currentRow < this.topRow) {
            this.topRow = this.currentRow;
          }

          this.setText(result);
          this.cursor = prevLength;
        } else {
          super.handleKey(key);
        }

        updateScroll();
        this.repaint();
        return;
      case UIManager.KEY_LEFT_SOFT:
        // Goes to another screen instead of opening the base class's function menu.
        AppHolder.showScreen(7);
        return;
      case UIManager.KEY_SELECT:
        super.handleKey(key);
        return;
      case UIManager.KEY_DOWN:
        // At the last row, moving down appends an empty row, so the matrix grows by pressing down
        // past its end. Otherwise the cursor keeps its column, clamped to the new row's length.
        this.lines.setElementAt(this.getText(), this.currentRow);
        if(this.currentRow + 1 == this.lines.size()) {
          this.setText("");
          this.lines.addElement("");
          this.cursor = 0;
          this.scrollX = -1;
          ++this.currentRow;
        } else {
          ++this.currentRow;
          result = (String)this.lines.elementAt(this.currentRow);
          int oldCursor = this.cursor;
          this.setText(result);
          this.cursor = oldCursor > result.length()?result.length():oldCursor;
          updateScroll();
        }

        if(this.currentRow >= this.topRow + this.visibleRows) {
          ++this.topRow;
        }

        this.repaint();
        return;
      case UIManager.KEY_RIGHT:
        if(this.cursor < this.getText().length()) {
          ++this.cursor;
          updateScroll();
          this.repaint();
        } else {
          // Setting cursor 0 before moving down makes the clamp place the cursor at the start of
          // the next row; at the last row this appends an empty row.
          this.cursor = 0;
          this.handleKey(UIManager.KEY_DOWN);
        }

        return;
      case UIManager.KEY_LEFT:
        if(this.cursor > 0) {
          --this.cursor;
          updateScroll();
          this.repaint();
        } else if(this.currentRow > 0) {
          // The previous row's length makes the up move's clamp leave the cursor at that row's
          // end.
          this.cursor = ((String)this.lines.elementAt(this.currentRow - 1)).length();
          this.handleKey(UIManager.KEY_UP);
        }

        return;
      case UIManager.KEY_UP:
        if(this.currentRow > 0) {
          // Saves the buffer before loading the row above; on row 0 the key only repaints.
          this.lines.setElementAt(this.getText(), this.currentRow);
          --this.currentRow;
          if(this.currentRow < this.topRow) {
            this.topRow = this.currentRow;
          }

          result = (String)this.lines.elementAt(this.currentRow);
          int oldCursor = this.cursor;
          this.setText(result);
          this.cursor = oldCursor > result.length()?result.length():oldCursor;
          this.updateScroll();
        }

        this.repaint();
        return;
      default:
        super.handleKey(key);
        this.updateScroll();
    }

  }

  /**
   * Past the right edge, scrolls so the cursor sits 2 pixels inside it. Inside the left third of
   * the view, scrolls back so the cursor sits a third of the view plus 2 in, but never below -1.
   * With viewWidth 120 and scrollX -1, cursorX 130 gives scrollX 12; then cursorX 40 is under 52
   * and gives -2, which is clamped to -1.
   */
  private void updateScroll() {
    int cursorX = this.font.substringWidth(this.getText(), 0, this.cursor);
    if(cursorX > this.scrollX + this.viewWidth) {
      this.scrollX = cursorX - this.viewWidth + 2;
    } else if(cursorX < this.scrollX + this.viewWidth / 3) {
      cursorX -= this.viewWidth / 3 + 2;
      if(cursorX < -1) {
        cursorX = -1;
      }

      this.scrollX = cursorX;
    }

  }

  public final void commandAction(Command command, Screen screen) {
    if(screen == this.resultScreen && command == backCommand) {
      this.show();
    }

  }

  public final void onMenuKey(String action) {
    // While AppHolder.isSerial() is true, these three actions only show a notice.
    if(AppHolder.isSerial() && (action.equals("determinant") || action.equals("solve") || action.equals("inverse"))) {
      MenuBase screen = this.resultScreen();
      this.resultText.setText("This function is not available in the Normal version only in College version!");
      screen.show();
    } else if(action.equals("exit")) {
      this.show();
    } else {
      StringBuffer buffer;
      // Column i of matrix becomes text row i; the matrix field itself stays untransposed until
      // the rows are committed again.
      if(action.equals("transp")) {
        buffer = new StringBuffer();
        this.lines = new Vector(this.matrix[0].length);

        for(int column = 0; column < this.matrix[0].length; ++column) {
          buffer.delete(0, buffer.length());

          for(int row = 0; row < this.matrix.length - 1; ++row) {
            buffer.append(formatNumber(this.matrix[row][column])).append(' ');
          }

          buffer.append(formatNumber(this.matrix[this.matrix.length - 1][column]));
          this.lines.addElement(buffer.toString());
        }

        this.setText((String)this.lines.elementAt(0));
        this.cursor = 0;
        this.currentRow = 0;
        this.topRow = 0;
        this.scrollX = -1;
        this.show();
      } else if(action.equals("multiply")) {
        // the next committed matrix becomes the right operand
        this.multiplyPending = true;
        // Shows a single zero row and then clears the buffer for entering the right operand.
        // matrix is untouched, so it remains the left operand.
        this.loadMatrix(new double[1][1]);
        this.setText("");
        this.show();
      } else if(action.equals("solve")) {
        // Needs at least two columns: all but the last form the coefficients.
        if(this.matrix[0].length <= 1) {
          MenuBase screen = this.resultScreen();
          this.resultText.setText("The matrix is too small. See the help for more information.");
          screen.show();
        } else {
          // Rows "2 1 5" and "1 3 10" give coefficients 2 1 / 1 3 and constants 5 / 10.
          Matrix coefficients = new Matrix(this.matrix.length, this.matrix[0].length - 1);
          Matrix constants = new Matrix(this.matrix.length, 1);

          // the last column holds the right-hand side
          for(int row = 0; row < this.matrix.length; ++row) {
            for(int column = 0; column < this.matrix[0].length - 1; ++column) {
              coefficients.set(row, column, this.matrix[row][column]);
            }

            constants.set(row, 0, this.matrix[row][this.matrix[0].length - 1]);
          }

          try {
            Matrix solution = coefficients.solve(constants);
            this.loadMatrix(solution.getData());
            this.show();
          } catch (RuntimeException e) {
            MenuBase screen = this.resultScreen();
            this.resultText.setText(e.getMessage());
            screen.show();
          }
        }
      } else if(action.equals("inverse")) {
        // Any RuntimeException from inverting gets one fixed message instead of its own text.
        Matrix source = new Matrix(this.matrix, this.matrix.length, this.matrix[0].length);

        try {
          Matrix inverse = source.inverse();
          this.loadMatrix(inverse.getData());
          this.show();
        } catch (RuntimeException e) {
          MenuBase screen = this.resultScreen();
          this.resultText.setText("The matrix can not be inverted!");
          screen.show();
        }
      } else if(action.equals("determinant")) {
        // Computed through an LU decomposition, and only for square matrices; either outcome goes
        // to the result screen as text.
        if(this.matrix.length == this.matrix[0].length) {
          double determinant = new LUDecomposition(new Matrix(this.matrix, this.matrix.length, this.matrix[0].length)).determinant();
          buffer = new StringBuffer();
          buffer.append("The value of the determinant: ");
          buffer.append(formatNumber(determinant));
        } else {
          buffer = new StringBuffer();
          buffer.append("Matrix must be square!");
        }

        MenuBase screen = this.resultScreen();
        this.resultText.setText(buffer.toString());
        screen.show();
      }
    }
  }

  /**
   * The column count comes from values[0], so values needs at least one row and column. The editor
   * returns to row 0, column 0, unscrolled.
   */
  private void loadMatrix(double[][] values) {
    this.lines = new Vector(values.length);
    StringBuffer buffer = new StringBuffer();

    for(int row = 0; row < values.length; ++row) {
      buffer.delete(0, buffer.length());

      for(int column = 0; column < values[0].length - 1; ++column) {
        buffer.append(formatNumber(values[row][column])).append(' ');
      }

      buffer.append(formatNumber(values[row][values[0].length - 1]));
      this.lines.addElement(buffer.toString());
    }

    this.setText((String)this.lines.elementAt(0));
    this.cursor = 0;
    this.currentRow = 0;
    this.topRow = 0;
    this.scrollX = -1;
  }

  private static String formatNumber(double value) {
    // Whole values print without a fraction, so 3.0 gives "3" and 2.5 keeps Double.toString's
    // form. A tiny positive value such as 1.0E-30 also passes the 1.0E-20 test and prints as "0".
    return Math.abs(value - Math.floor(value)) <= 1.0E-20D?Long.toString((long)value):Double.toString(value);
  }
}
