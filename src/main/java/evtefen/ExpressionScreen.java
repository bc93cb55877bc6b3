/*
 * Edits one function expression, titled by its prefix. On select the text goes to the owner only
 * when Calculator.checkSyntax returns an empty error string; any other return is shown as a
 * message.
 */
package evtefen;

import javax.microedition.lcdui.Graphics;

import unnamed.Calculator;

public final class ExpressionScreen extends EditorScreen {
  private MainController owner;
  private String prefix = "";

  public ExpressionScreen(MainController parent) {
    this.owner = parent;
  }

  /**
   * Sets the function's name, such as "y1=", shown as the title.
   */
  public final void setPrefix(String prefix) {
    this.prefix = prefix;
    this.setTitle(prefix);
  }

  public final String getPrefix() {
    return this.prefix;
  }

  public final void commit() {
    String error = Calculator.checkSyntax(this.getText());
    if(error.length() != 0) {
      AppHolder.showMessage(error);
    } else {
      this.owner.commandAction(this.owner.okCommand, this);
    }
  }

  protected final void paint(Graphics graphics) {
    this.paintText(graphics, 1, 1);
  }
}
