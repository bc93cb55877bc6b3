/*
 * Runs a two-step upgrade form: first an intro text with Next, then a device code, a key field and
 * OK. The showingIntro flag and the form's item count let onShow restore the intro when the screen
 * returns after the second step, unless a key was already accepted. OK with an empty field leaves
 * the screen. Otherwise the key is normalized and checked with LicenseKey.checkCode. A valid key
 * is written to the "serial" store and the field is removed, while an invalid one opens an error
 * message.
 */
package evtefen;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import unnamed.CommandListener;
import unnamed.InputField;
import unnamed.MenuBase;
import unnamed.MessageScreen;
import unnamed.Screen;
import unnamed.Store;
import unnamed.TextBuffer;

public final class UpgradeScreen extends MenuBase implements CommandListener {
  private Command okCommand = new Command("OK", Command.ITEM, 1);
  private Command nextCommand = new Command("Next", Command.OK, 1);
  private Command backCommand = new Command("Back", Command.BACK, 5);
  /**
   * True when the next showing should start from the intro; Next clears it, and Back or an empty
   * OK sets it.
   */
  private boolean showingIntro;
  /**
   * Once set, onShow leaves the form alone, so it keeps the acceptance text without the field.
   */
  private boolean serialAccepted = false;
  private TextBuffer infoForm;
  private InputField keyField = new InputField("Enter your registration key here to upgrade Evtefen:", "", 16, TextField.ANY);

  public UpgradeScreen() {
    super("Upgrade");
    this.addCommand(this.nextCommand);
    this.addCommand(this.backCommand);
    this.infoForm = new TextBuffer();
    this.infoForm.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    this.keyField.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    this.infoForm.setText("You can upgrade here your calculator to College version. While the Normal version only contains functions for high school students, the College version has more advenced functions like integrate, differentiate, calculating determinant.");
    this.append(this.infoForm);
    this.setListener(this);
    this.showingIntro = true;
  }

  public final void onShow() {
    if(this.serialAccepted) {
      return;
    }

    // More than one item means Next already appended the key field. That step is undone: OK is
    // swapped back for Next, the field is removed and the intro text restored.
    if(this.showingIntro && this.size() > 1) {
      this.removeCommand(this.okCommand);
      this.addCommand(this.nextCommand);
      this.removeItem(this.keyField);
      this.infoForm.setText("You can upgrade here your calculator to College version. While the Normal version only contains functions for high school students, the College version has more advenced functions like integrate, differentiate, calculating determinant.");
    }

  }

  public final void commandAction(Command command, Screen screen) {
    if(command == this.backCommand) {
      this.showingIntro = true;
      AppHolder.showScreen(8);
    } else if(command == this.nextCommand) {
      this.showingIntro = false;
      this.removeCommand(this.nextCommand);
      this.addCommand(this.okCommand);
      this.append(this.keyField);
      TextBuffer info = this.infoForm;
      StringBuffer message = new StringBuffer().append("To upgrade the calculator use this code:\n");
      // code needs at least 12 characters for the substrings below; anything past the twelfth is
      // not shown.
      String code = LicenseKey.deviceCode();
      // show the code in groups of four
      StringBuffer formatted;
      (formatted = new StringBuffer(15)).append(code.substring(0, 4)).append('-');
      formatted.append(code.substring(4, 8)).append('-');
      formatted.append(code.substring(8, 12));
      info.setText(message.append(formatted.toString()).append("\nVisit the website of Evtefen (www.upgrades.example) and use the code above to purchase the upgrade for the calculator.").toString());
      this.repaint();
    } else if(command == this.okCommand) {
      if(this.keyField.getValue().length() == 0) {
        this.showingIntro = true;
        AppHolder.showScreen(8);
      } else {
        // Upper-casing and dropping dashes make "abcd-efgh" check the same as "ABCDEFGH".
        String entered = this.keyField.getValue().toUpperCase();
        StringBuffer stripped = new StringBuffer(entered.length());

        for(int index = 0; index < entered.length(); ++index) {
          if(entered.charAt(index) != '-') {
            stripped.append(entered.charAt(index));
          }
        }

        String serial = stripped.toString();
        if(LicenseKey.checkCode(serial)) {
          Store store = Store.open("serial");

          try {
            store.beginWrite();
            store.write(serial);
            store.endWrite();
            store.close();
          } catch (IOException e) {
            // A write failure is only printed, and the acceptance text below is still shown.
            e.printStackTrace();
          }

          this.infoForm.setText("Serial accepted! Restart the program to get in to the full version!");
          // Item 1 is the key field, which was appended after the info text.
          this.deleteItem(1);
          this.serialAccepted = true;
          this.removeCommand(this.okCommand);
          this.repaint();
        } else {
          MessageScreen error = new MessageScreen("Registration", "Bad serial number!", this);
          error.show();
        }
      }
    }
  }
}
