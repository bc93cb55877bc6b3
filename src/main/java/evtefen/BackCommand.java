/*
 * Action labelled "Back" that keeps no reference to its screen and whose execute does nothing.
 */
package evtefen;

import unnamed.Action;

final class BackCommand implements Action {
  BackCommand(MatrixScreen screen) {
  }

  public final String getLabel() {
    return "Back";
  }

  public final void execute() {
  }
}
