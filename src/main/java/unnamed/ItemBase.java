package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The base of the items a MenuBase shows one under the other. An item tells its size for a given
 * width and paints itself at a given place; a selectable item also reacts to the select key.
 */
public abstract class ItemBase {

    /** Colours shared by the items: text, the selection band and the text on it. */
    static final int TEXT_COLOR = 0x000000, SELECTION_COLOR = 0x000080, SELECTED_TEXT_COLOR = 0xFFFFFF;

    /** The font of every item until setFont is called. */
    static final Font DEFAULT_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /** The width given at the last layout; paintItem draws within it. */
    int itemWidth;

    /**
     * Paints the item with its top left corner at (x, y).
     *
     * @param g        the Graphics to paint with
     * @param scrollBar the shared ScrollBar
     * @param x        the left edge
     * @param y        the top edge
     * @param selected whether the item is the selected one of its menu
     */
    protected abstract void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected);

    /**
     * Returns the size the item takes when it is given the width and the height of the area.
     *
     * @return {width, height}
     */
    protected abstract int[] getItemSize(ScrollBar scrollBar, int width, int height);

    /**
     * Tells that the size or look of the item has changed: the current Screen, if any, is
     * repainted and lays its items out again.
     */
    protected final void relayout() {
        Screen current = UIManager.getCurrent();
        if (current != null) {
            current.repaint();
        }
    }

    /**
     * Returns whether the selection can rest on this item. Items are not selectable unless they
     * say so.
     */
    boolean isSelectable() {
        return false;
    }

    /**
     * Called when the select key is pressed while this item is selected.
     */
    void onSelect() {
    }
}
