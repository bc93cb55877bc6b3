/*
 * Shows an array of text pages one at a time in a single text buffer, with the page position
 * appended to the title. The Next and Prev commands stop at either end, while the left/right or
 * 4/6 keys wrap around. Back is forwarded to the listener given to setListener. setPages must run
 * before any navigation, since pages stays null after construction.
 */
package evtefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

import unnamed.CommandListener;
import unnamed.MenuBase;
import unnamed.Screen;
import unnamed.TextBuffer;
import unnamed.UIManager;

public final class PagedForm extends MenuBase implements CommandListener {
    private String[] pages;
    private TextBuffer pageView;
    private CommandListener listener;
    private Command nextCommand = new Command("Next", Command.OK, 1);
    private Command backCommand = new Command("Back", Command.BACK, 5);
    private Command prevCommand = new Command("Prev.", Command.ITEM, 1);
    private int index = 0;
    private String title;

    public PagedForm(String title, String[] pages)
    {
        super(title);
        this.title = title;
        this.pages = null;
        super.addCommand(nextCommand);
        super.addCommand(backCommand);
        super.addCommand(prevCommand);
        // Goes to the superclass because this class's own setListener only stores the outer
        // listener that receives Back.
        super.setListener(this);
        pageView = new TextBuffer("");
        pageView.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM));
        append(pageView);
    }

    /**
     * Any later addCommand call is ignored; the constructor's commands are added through
     * super.addCommand.
     */
    public final void addCommand(Command c) { }

    public final void setPages(String[] pages)
    {
        index = 0;
        // An empty array throws here, so at least one page is required.
        pageView.setText(pages[0]);
        this.pages = pages;
        setTitle(title);
    }

    public final void setTitle(String t)
    {
        title = t;
        // For example, title "Help" with index 1 of 3 pages shows "Help - 2/3".
        super.setTitle(pages == null ? title :
            title + " - " + (index+1) + "/" + pages.length);
    }

    public final void setListener(CommandListener listener)
    { this.listener = listener; }

    protected final void handleKey(int key)
    {
        switch(key) {
            case UIManager.KEY_LEFT:
            case Canvas.KEY_NUM4:
                showPrev(true);
                break;
            case UIManager.KEY_RIGHT:
            case Canvas.KEY_NUM6:
                showNext(true);
                break;
            default:
                super.handleKey(key);
                break;
        }
    }

    public final void commandAction(Command cmd, Screen r)
    {
        if(cmd == nextCommand) {
            showNext(false);
        } else if(cmd == prevCommand) {
            showPrev(false);
        } else if(cmd == backCommand) {
            // The listener receives a null command for Back and must handle it.
            listener.commandAction(null, this);
        }
    }

    private void showNext(boolean keypress)
    {
        if(index == pages.length-1) {
            // Setting -1 lets the increment below land on page 0.
            if(keypress) index = -1;
            else return;
        }
        ++index;
        pageView.updateText(pages[index]);
        setTitle(title);
        refresh();
    }

    private void showPrev(boolean keypress)
    {
        if(index == 0) {
            // Setting the length lets the decrement below land on the last page.
            if(keypress) index = pages.length;
            else return;
        }
        --index;
        pageView.updateText(pages[index]);
        setTitle(title);
        refresh();
    }
}
