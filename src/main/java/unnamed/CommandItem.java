package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Action that sends one Command through its menu's dispatcher.
 */
final class CommandItem implements Action {

   public Command command;
   private final MenuBase menu;

   public CommandItem(MenuBase mb, Command cmd) {
      this.menu = mb; //circular reference here...
      this.command = cmd;
   }

   /**
    * Gets the name of the Action. The text displayed is returned.
    * @return the name of the Action.
    */
   public final String getLabel() {
      return command.getLabel();
   }

   /**
    * Executes the Action with the Command and Menu associated.
    */
   public final void execute() {
      // The source passed is the menu itself.
      menu.dispatcher.dispatch(command, menu);
   }

} //class CommandItem extends Object implements Action
