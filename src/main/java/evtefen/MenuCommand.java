/*
 * Action labelled "Menu" that keeps no reference to its screen and whose execute does nothing.
 */
package evtefen;

import unnamed.Action;

final class MenuCommand implements Action {
  MenuCommand(EditorScreen screen) {
  }

  public final String getLabel() {
    return "Menu";
  }

  public final void execute() {
  }
}
