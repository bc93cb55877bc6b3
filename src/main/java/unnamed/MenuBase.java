package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A titled screen of items shown one under the other, with a selection and Commands.
 * <p>
 * Up and down move the selection to the previous or next selectable item when that item is at
 * least partly in view, and otherwise scroll the content by one line. Select hands the key to
 * activate(), which by default passes it to the selected item. The Commands are on the left soft
 * key: one Command shows its own label there; several show "Menu", which opens a popup list of
 * them. While the popup is open, up, down and select go to it; select closes it and carries out
 * the chosen Command, and either soft key closes it.
 */
public class MenuBase extends Screen {

    /** Space above each item and below the last one. */
    private static final int GAP = 2;
    /** Space left and right of the items. */
    private static final int MARGIN = 2;
    private static final int BACKGROUND_COLOR = 0xFFFFFF, BORDER_COLOR = 0x000000;

    /** Hands the Commands of this menu to its listener. */
    final Dispatcher dispatcher = new Dispatcher();

    private final Vector items = new Vector();
    private final Vector commands = new Vector();
    private CommandListener listener;
    /** Index of the selected item, or -1 when no item is selectable. */
    private int selected = -1;
    /** How many pixels of the content are scrolled out at the top. */
    private int scrollY = 0;
    /** The list of Commands while it is open, else null. */
    private ItemList popup;

    /** The left soft key's Action while there are several Commands. */
    private final Action menuAction = new Action() {
        public String getLabel() {
            return "Menu";
        }

        public void execute() {
            openPopup();
        }
    };

    public MenuBase(String title) {
        super.setTitle(title);
    }

    public MenuBase(String title, ItemBase[] items) {
        this(title);
        for (int i = 0; i < items.length; i++) {
            append(items[i]);
        }
    }

    /**
     * Adds an item at the end.
     */
    public void append(ItemBase item) {
        items.addElement(item);
        fixSelection();
        repaint();
    }

    /**
     * Removes the item, if the menu holds it.
     */
    public void removeItem(ItemBase item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            deleteItem(index);
        }
    }

    /**
     * Removes the item at the index. The selection stays on the same item, or moves to a
     * neighbour when that item is removed.
     */
    public void deleteItem(int index) {
        items.removeElementAt(index);
        if (selected > index) {
            selected--;
        }
        fixSelection();
        repaint();
    }

    public int size() {
        return items.size();
    }

    public ItemBase getItem(int index) {
        return (ItemBase) items.elementAt(index);
    }

    /**
     * Adds a Command; a Command already added is not added again.
     */
    public void addCommand(Command command) {
        if (!commands.contains(command)) {
            commands.addElement(command);
            updateSoftKey();
        }
    }

    public void removeCommand(Command command) {
        if (commands.removeElement(command)) {
            updateSoftKey();
        }
    }

    /**
     * Sets the listener that hears the Commands chosen on this menu.
     */
    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Lays the items out again from the top, keeping the selected item in view, and repaints.
     */
    public void refresh() {
        scrollY = 0;
        scrollToSelection();
        repaint();
    }

    /**
     * Selects the item at the index without scrolling or repainting. An index that is not of a
     * selectable item moves the selection to the nearest selectable one.
     */
    public void setSelectedIndex(int index) {
        selected = index;
        fixSelection();
    }

    /**
     * Returns the index of the selected item, or -1 when no item is selectable.
     */
    public int getSelectedIndex() {
        return selected;
    }

    /**
     * Selects the item at the index, scrolls it into view and repaints.
     */
    public void select(int index) {
        setSelectedIndex(index);
        scrollToSelection();
        repaint();
    }

    /**
     * Returns true while the popup list of the Commands is open: up and down then move in it.
     */
    final boolean isPopupOpen() {
        return popup != null;
    }

    /**
     * Called each time the menu is about to be shown, before it is laid out.
     */
    protected void onShow() {
    }

    protected void showScreen() {
        popup = null;
        onShow();
        scrollY = 0;
        scrollToSelection();
    }

    /**
     * Called by the select key: hands it to the selected item.
     */
    protected void activate() {
        int index = selected;
        if (index >= 0 && index < items.size()) {
            getItem(index).onSelect();
        }
    }

    protected void handleKey(int key) {
        ItemList list = popup;
        if (list != null) {
            if (key == UIManager.KEY_LEFT_SOFT || key == UIManager.KEY_RIGHT_SOFT) {
                popup = null;
                repaint();
            } else if (key == UIManager.KEY_SELECT) {
                // closed first: the Command may show another screen
                popup = null;
                repaint();
                list.handleKey(key);
            } else {
                list.handleKey(key);
            }
            return;
        }
        if (key == UIManager.KEY_UP) {
            move(false);
        } else if (key == UIManager.KEY_DOWN) {
            move(true);
        } else if (key == UIManager.KEY_SELECT) {
            activate();
        } else if (key == UIManager.KEY_LEFT_SOFT) {
            Action action = getAction();
            if (action != null) {
                action.execute();
            }
        }
    }

    protected void paintScreen(Graphics g) {
        int width = getWidth(), height = getHeight();
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, width, height);

        ItemBase[] list = snapshot();
        int[] tops = layout(list);
        int total = tops[list.length];
        int top = clamp(scrollY, total);
        ScrollBar scrollBar = UIManager.getScrollBar();
        for (int i = 0; i < list.length; i++) {
            int y = tops[i] - top;
            if (y + tops[i + 1] - tops[i] > 0 && y < height) {
                list[i].paintItem(g, scrollBar, MARGIN, y, i == selected);
            }
        }
        if (total > height) {
            scrollBar.paint(g, 0, 0, width, height, top, total);
        }

        ItemList menu = popup;
        if (menu != null) {
            int x = MARGIN, y = height - menu.getHeight() - MARGIN;
            g.setColor(BACKGROUND_COLOR);
            g.fillRect(x, y, menu.getWidth(), menu.getHeight());
            g.setColor(BORDER_COLOR);
            g.drawRect(x - 1, y - 1, menu.getWidth() + 1, menu.getHeight() + 1);
            g.clipRect(x, y, menu.getWidth(), menu.getHeight());
            g.translate(x, y);
            menu.paintItems(g);
            g.translate(-x, -y);
        }
    }

    /**
     * Moves the selection to the neighbouring selectable item when it is in view, or scrolls by
     * one line.
     */
    private void move(boolean down) {
        ItemBase[] list = snapshot();
        int[] tops = layout(list);
        int height = getHeight();
        int next = -1;
        if (selected >= 0) {
            int step = down ? 1 : -1;
            for (int i = selected + step; i >= 0 && i < list.length; i += step) {
                if (list[i].isSelectable()) {
                    next = i;
                    break;
                }
            }
        }
        int line = Font.getDefaultFont().getHeight();
        if (down) {
            if (next >= 0 && tops[next] < scrollY + height) {
                selected = next;
                scrollTo(next, tops);
            } else {
                scrollY += line;
            }
        } else {
            if (next >= 0 && tops[next + 1] - GAP > scrollY) {
                selected = next;
                scrollTo(next, tops);
            } else {
                scrollY -= line;
            }
        }
        scrollY = clamp(scrollY, tops[list.length]);
        repaint();
    }

    /**
     * Scrolls the selected item, if any, into view.
     */
    private void scrollToSelection() {
        ItemBase[] list = snapshot();
        int[] tops = layout(list);
        if (selected >= 0 && selected < list.length) {
            scrollTo(selected, tops);
        }
        scrollY = clamp(scrollY, tops[list.length]);
    }

    /**
     * Scrolls as little as needed to show the whole item, or its top when it is taller than the
     * screen.
     */
    private void scrollTo(int index, int[] tops) {
        int height = getHeight();
        if (tops[index + 1] > scrollY + height) {
            scrollY = tops[index + 1] - height;
        }
        if (tops[index] - GAP < scrollY) {
            scrollY = tops[index] - GAP;
        }
    }

    /**
     * Keeps a scroll position within the content.
     */
    private int clamp(int scroll, int total) {
        int max = total - getHeight();
        if (scroll > max) {
            scroll = max;
        }
        return scroll < 0 ? 0 : scroll;
    }

    private ItemBase[] snapshot() {
        synchronized (items) {
            ItemBase[] list = new ItemBase[items.size()];
            items.copyInto(list);
            return list;
        }
    }

    /**
     * Sizes the items for the content width. Item i spans tops[i] to tops[i + 1] - GAP; the last
     * entry, tops[list.length], is the height of the whole content.
     */
    private int[] layout(ItemBase[] list) {
        int width = getWidth() - 2 * MARGIN - ScrollBar.WIDTH, height = getHeight();
        ScrollBar scrollBar = UIManager.getScrollBar();
        int[] tops = new int[list.length + 1];
        int y = GAP;
        for (int i = 0; i < list.length; i++) {
            tops[i] = y;
            list[i].itemWidth = width;
            y += list[i].getItemSize(scrollBar, width, height)[1] + GAP;
        }
        tops[list.length] = y;
        return tops;
    }

    /**
     * Keeps the selection on a selectable item: the one selected, else the next one after it,
     * else the nearest one before it, else none (-1).
     */
    private void fixSelection() {
        int count = items.size();
        int start = selected >= count ? count - 1 : selected;
        if (start < 0) {
            start = 0;
        }
        for (int i = start; i < count; i++) {
            if (getItem(i).isSelectable()) {
                selected = i;
                return;
            }
        }
        for (int i = start - 1; i >= 0; i--) {
            if (getItem(i).isSelectable()) {
                selected = i;
                return;
            }
        }
        selected = -1;
    }

    /**
     * Shows the Commands on the left soft key: none, the only one, or "Menu" for several.
     */
    private void updateSoftKey() {
        popup = null;
        if (commands.size() == 0) {
            setAction(null);
        } else if (commands.size() == 1) {
            setAction(new CommandItem(this, (Command) commands.elementAt(0)));
        } else {
            setAction(menuAction);
        }
    }

    /**
     * Opens the popup list of the Commands at the bottom left of the content area.
     */
    private void openPopup() {
        ItemList list = new ItemList();
        for (int i = 0; i < commands.size(); i++) {
            list.addItem(new CommandItem(this, (Command) commands.elementAt(i)));
        }
        list.fitViewport(getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN);
        popup = list;
        repaint();
    }

    /**
     * Hands a Command to the menu's listener, if one is set.
     */
    final class Dispatcher {

        void dispatch(Command command, Screen screen) {
            CommandListener target = listener;
            if (target != null) {
                target.commandAction(command, screen);
            }
        }
    }
}
