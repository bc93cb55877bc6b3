/*
 * Base editor for a phone keypad: digit, star and pound keys insert characters from keyTable at
 * the cursor. Pressing the same key again within 900 ms replaces the character just inserted with
 * the next one in that key's row. The text buffer and the cursor are shared by key input, the
 * arrow keys, painting and onMenuKey, which inserts the entry chosen from the option menu that the
 * left soft key opens. The select key hands the text to a subclass through commit. paintScreen
 * clears the screen before the subclass draws, usually through paintText.
 */
package evtefen;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.EditorConfig;
import unnamed.OptionMenu;
import unnamed.Screen;
import unnamed.UIManager;

public abstract class EditorScreen extends Screen implements EditorConfig {
  private StringBuffer text = new StringBuffer();
  /**
   * Insertion point, from 0 to the text length; a typed character goes in before the character at
   * this index.
   */
  protected int cursor = 0;
  /**
   * Milliseconds of the last digit, star or pound press, or -1 before the first one.
   */
  private long lastKeyTime = -1L;
  private int lastKey = -1;
  private int keyCycle = 0;
  private int charsPerLine;
  protected Font font;
  protected int lineHeight;
  /**
   * One row per key: rows 0 to 9 for the digit keys, 10 for pound and 11 for star. The first
   * character of a row is inserted on the first press.
   */
  private char[][] keyTable = new char[][]{
    {'0', '(', ')', '='},
    {'1', '.', ','},
    {'2', 'a', 'b', 'c'},
    {'3', 'd', 'e', 'f'},
    {'4', 'g', 'h', 'i'},
    {'5', 'j', 'k', 'l'},
    {'6', 'm', 'n', 'o'},
    {'7', 'p', 'q', 'r', 's'},
    {'8', 't', 'u', 'v'},
    {'9', 'w', 'x', 'y', 'z'},
    {'+', '-'},
    {'*', '/', '^'}
  };
  protected OptionMenu menu;
  /**
   * Parallel to menuKeys and menuLevels, with one slot per entry. For a '#' entry the key holds
   * the number of entries below it: 27 for the whole menu, 6 for trigonometry. Each other entry's
   * level is the index of its heading, such as 8 for the hyperbolic functions.
   */
  private String[] menuLabels = new String[]{
    "#Menu",
    "#Trigonometry",
    "sin",
    "cos",
    "tan",
    "arcsin",
    "arccos",
    "arctan",
    "#Hyperbolic fncs.",
    "sh",
    "ch",
    "th",
    "arsh",
    "arch",
    "arth",
    "#Exponential",
    "exp",
    "ln",
    "log10",
    "#Constants",
    "Pi",
    "e",
    "Gravitaional const.",
    "#Other",
    "Square root",
    "Absolute val.",
    "Floor",
    "Fraction"
  };
  private String[] menuKeys = new String[]{
    "27",
    "6",
    "sin(",
    "cos(",
    "tan(",
    "arcsin(",
    "arccos(",
    "arctg(",
    "6",
    "sh(",
    "ch(",
    "th(",
    "arsh(",
    "arch(",
    "arth(",
    "3",
    "exp(",
    "ln(",
    "log(",
    "3",
    "pi",
    "e",
    "g",
    "4",
    "sqrt(",
    "abs(",
    "intg(",
    "frac("
  };
  private int[] menuLevels = new int[]{
    0,
    0,
    1,
    1,
    1,
    1,
    1,
    1,
    0,
    8,
    8,
    8,
    8,
    8,
    8,
    0,
    15,
    15,
    15,
    0,
    19,
    19,
    19,
    0,
    23,
    23,
    23,
    23
  };
  /**
   * White background and dark blue text.
   */
  private int backgroundColor = 0xFFFFFF;
  private int foregroundColor = 0x000080;

  public EditorScreen() {
    this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    this.lineHeight = this.font.getHeight();
    // Measured from the width of '2' alone; a 176-pixel screen with an 8-pixel '2' gives 22.
    this.charsPerLine = this.getWidth() / this.font.charWidth('2');
    this.setSoftLabels("Clear", "OK");
    this.setAction(new MenuCommand(this));
    this.menu = new OptionMenu(this, "Back");
    this.menu.setItems(this.menuLabels, this.menuKeys, this.menuLevels);
  }

  /**
   * Copies row references into the existing 12-row table, so table needs at least 12 rows and any
   * extra rows are ignored; the rows themselves are shared with the caller.
   */
  public final void setKeyTable(char[][] table) {
    for(int index = 0; index < this.keyTable.length; ++index) {
      this.keyTable[index] = table[index];
    }

  }

  public final int getBackgroundColor() {
    return this.backgroundColor;
  }

  public final int getForegroundColor() {
    return this.foregroundColor;
  }

  /**
   * Filling the whole screen with the background first means the subclass paint only draws
   * content, in the foreground color and in the font that the width measurements assume.
   */
  protected final void paintScreen(Graphics g) {
    int w = this.getWidth();
    int h = super.getHeight();
    g.setColor(this.backgroundColor);
    g.fillRect(0, 0, w, h);
    g.setColor(this.foregroundColor);
    g.setFont(this.font);
    this.paint(g);
  }

  protected abstract void paint(Graphics graphics);

  /**
   * Wraps greedily: a character joins the line only while the running x, which starts at 1, plus
   * its width stays below the screen width. On a 100-pixel screen with 10-pixel characters nine
   * fit, since the tenth would push x to 101.
   */
  protected final void paintText(Graphics graphics, int startX, int startY) {
    int width = this.getWidth();
    int y = startY;
    int lineEnd;

    // wrap the text into lines that fit the screen width
    for(int lineStart = 0; lineStart < this.text.length(); lineStart = lineEnd) {
      lineEnd = lineStart;
      for(int x = 1; lineEnd < this.text.length() && x + this.font.charWidth(this.text.charAt(lineEnd)) < width; ++lineEnd) {
        x += this.font.charWidth(this.text.charAt(lineEnd));
      }

      graphics.drawString(this.text.toString().substring(lineStart, lineEnd), 1, y, Graphics.TOP | Graphics.LEFT);
      y += this.lineHeight;
      // The test lineStart < cursor <= lineEnd puts a cursor at a wrap point at the end of the
      // earlier line, not at the start of the next one.
      if(this.cursor > lineStart && this.cursor <= lineEnd) {
        int cursorX = this.font.substringWidth(this.text.toString(), lineStart, this.cursor - lineStart);
        graphics.drawLine(cursorX, y - this.lineHeight, cursorX, y);
      }
    }

    // Cursor 0 never passes the test in the loop, so it is drawn here; with empty text no line was
    // drawn and y is still startY.
    if(this.cursor == 0) {
      if(this.text.length() == 0) {
        graphics.drawLine(1, y, 1, y + this.lineHeight);
      } else {
        graphics.drawLine(1, y - this.lineHeight, 1, y);
      }
    }

  }

  protected void handleKey(int key) {
    if(key == UIManager.KEY_RIGHT_SOFT) {
      if(this.cursor != 0) {
        this.text.deleteCharAt(this.cursor - 1);
        --this.cursor;
        this.repaint();
      }
    } else if(key == UIManager.KEY_LEFT_SOFT) {
      this.menu.open(0);
    } else if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 || key == Canvas.KEY_POUND || key == Canvas.KEY_STAR) {
      int keyIndex = 0;
      if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
        keyIndex = key - Canvas.KEY_NUM0;
      } else if(key == Canvas.KEY_POUND) {
        keyIndex = 10;
      } else if(key == Canvas.KEY_STAR) {
        keyIndex = 11;
      }

      // repeated press of the same key cycles through its characters
      if(this.lastKeyTime != -1L && this.lastKey == key && this.keyTable[keyIndex].length >= 2 && Calendar.getInstance().getTime().getTime() - this.lastKeyTime < 900L) {
        this.lastKeyTime = Calendar.getInstance().getTime().getTime();
        this.keyCycle = this.keyCycle + 1 >= this.keyTable[keyIndex].length?0:this.keyCycle + 1;
        this.text.setCharAt(this.cursor - 1, this.keyTable[keyIndex][this.keyCycle]);
        this.repaint();
        return;
      }

      // A fresh press starts the cycle again at the row's first character.
      this.lastKeyTime = Calendar.getInstance().getTime().getTime();
      char firstChar = this.keyTable[keyIndex][0];
      this.keyCycle = 0;
      this.text.insert(this.cursor, firstChar);
      ++this.cursor;
    } else {
      switch(key) {
        case UIManager.KEY_SELECT:
          this.commit();
          break;
        case UIManager.KEY_DOWN:
          // Down moves forward by one line's worth and is clamped to the end; up moves back only
          // when a full line's worth fits, and otherwise the cursor stays.
          this.cursor = this.cursor + this.charsPerLine > this.text.length()?this.text.length():this.cursor + this.charsPerLine;
          break;
        case UIManager.KEY_RIGHT:
          this.cursor = this.cursor + 1 > this.text.length()?this.text.length():this.cursor + 1;
          break;
        case UIManager.KEY_LEFT:
          this.cursor = this.cursor - 1 >= 0?this.cursor - 1:0;
          break;
        case UIManager.KEY_UP:
          this.cursor = this.cursor - this.charsPerLine >= 0?this.cursor - this.charsPerLine:this.cursor;
          break;
        default:
          break;
      }
    }

    this.lastKey = key;
    this.repaint();
  }

  /**
   * Only deletion and cursor movement repeat while a key is held; digit keys do not, so holding
   * one never inserts a run of characters.
   */
  protected final void handleKeyRepeat(int key) {
    switch(key) {
      case UIManager.KEY_RIGHT_SOFT:
      case UIManager.KEY_DOWN:
      case UIManager.KEY_RIGHT:
      case UIManager.KEY_LEFT:
      case UIManager.KEY_UP:
        this.handleKey(key);
      default:
    }
  }

  protected abstract void commit();

  public final String getText() {
    return this.text.toString();
  }

  public final void setText(String value) {
    this.text = new StringBuffer(value);
    this.cursor = this.text.length();
  }

  /**
   * The label exit inserts nothing. Any other text goes in at the cursor and the cursor moves past
   * it, so "sin(" leaves it after the parenthesis; the editor is shown again in both cases.
   */
  public void onMenuKey(String text) {
    if(!text.equals("exit")) {
      this.text.insert(this.cursor, text);
      this.cursor += text.length();
    }

    this.show();
  }
}
