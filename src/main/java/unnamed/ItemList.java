package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling list of ItemRows. items and keys are parallel: the key at index i belongs to the row
 * at index i. Only rows firstVisible..lastVisible are painted.
 */
public final class ItemList extends ItemPanel {

    /** Holds the rows, which are of the ItemRow class. */
    private Vector items = new Vector();
    /** Holds the keys to the items. */
    private Vector keys = new Vector();
    private int selected = 0;
    private int contentHeight = 0;
    /**
     * Both row arrays are indexed like items and rebuilt by every relayout.
     */
    private int[] rowHeights = null;
    private int[] rowUnits = null;
    private int firstVisible = 0;
    private int lastVisible = 0;
    /**
     * Set whenever rows or the selection window change; paintItems then lays the list out again
     * before drawing.
     */
    private boolean needsLayout = true;

    /**
     * Sets the size of the ItemList to the given bounds and then shrinks it to fit the contents: the width shrinks
     * to the widest item plus room on the side, and the height shrinks to the total height of the rows when that fits.
     *
     * @param maxWidth  the maximum width
     * @param maxHeight the maximum height
     */
    public final void fitViewport(int maxWidth, int maxHeight) {
        setWidth(maxWidth);
        setHeight(maxHeight);
        selected = 0;

        // Lay out at the maximum size first, so contentHeight is known before the height is
        // trimmed.
        relayout();

        int width = 0;
        //fit to width
        for (int i = 0; i < this.items.size(); i++) {
            ItemRow item = (ItemRow) items.elementAt(i);
            int itemWidth = item.measure(maxWidth, maxHeight)[UIManager.WIDTH_INDEX];
            if (width < itemWidth) {
                width = itemWidth;
            }
        }
        
        // Add 18 to the widest row as side room; a widest row of 100 gives a width of 118.
        width += 18;

        //adjust the width
        if (maxWidth > width) {
            setWidth(width);
        }

        //adjust the height
        if (maxHeight >= contentHeight + 3) {
            // Three more than the content height, leaving room for the one-line top offset used in
            // paintItems.
            setHeight(contentHeight + 3);
        }

        // The size may have just changed, so the rows must be laid out again.
        relayout();
    }


    /**
     * Handles key events: up and down move the selection, select activates the selected row, and all other keys
     * are passed on.
     *
     * @param key the key that was pressed by the user
     */
    public final void handleKey(int key) {
        if (key == UIManager.KEY_UP) {
            if (selected > 0) {
                selected--;
                UIManager.getCurrent().repaint();
            }
            // Only flag the change; paintItems moves the window on its next call.
            if (selected < firstVisible) {
                needsLayout = true;
            }
            return;
        } else if (key == UIManager.KEY_DOWN) {
            if (selected + 1 < items.size()) {
                selected++;
                UIManager.getCurrent().repaint();
            }
            if (selected > lastVisible) {
                needsLayout = true;
            }
            return;
        } else if (key == UIManager.KEY_SELECT) {
            ((ItemRow) items.elementAt(selected)).onSelect();
        }
        // Up and down return early; select and every other key also reach the superclass.
        super.handleKey(key);
    }

    private void relayout() {
        int h;
        int index;

        /* layout all the items */
        rowHeights = new int[items.size()];
        rowUnits = new int[items.size()];
        contentHeight = 0;
        for (h = 0; h < items.size(); h++) {
            int[] heights = ((ItemRow)items.elementAt(h)).layout(UIManager.getScrollBar(), getWidth(), getHeight());
            rowHeights[h] = heights[0];
            rowUnits[h] = heights[1];
            contentHeight += rowUnits[h];
        }

        /* find which items should be visible */
        if (selected <= firstVisible) {
            firstVisible = selected;
            // Walk down from firstVisible, adding row heights while fewer than height-2 units are
            // used. With height 10 and rows of 3 units, h goes 0, 3, 6, 9 and the walk stops at
            // index 3.
            for (h = 0, index = firstVisible; index < items.size() && h < getHeight() - 2; h += rowUnits[index], index++) {}
            if (index == items.size() && h < getHeight() - 2) {
                index++;	// allow an extra line, if necessary
            }
            // index is two past the last row shown; in the example above, lastVisible is 1.
            lastVisible = index - 2;
            // An empty list keeps lastVisible below firstVisible, so no row is painted.
            if (lastVisible < firstVisible && items.size() > 0) {
                lastVisible = firstVisible;
            }
        } else {
            lastVisible = selected;
            // Same walk as above, going upward from the selected row.
            for (h = 0, index = lastVisible; index >= 0 && h < getHeight() - 2; h += rowUnits[index], index--) {}
            if (index == -1 && h < getHeight() - 2) {
                index--;	// allow an extra line, if necessary
            }
            firstVisible = index + 2;
            if (firstVisible > lastVisible) {
                firstVisible = lastVisible;
            }

            // Rerun with selected at firstVisible. That call takes the first branch, recomputes
            // lastVisible going down, and does not recurse again.
            int selected_saved = selected;
            selected = firstVisible;
            relayout();
            selected = selected_saved;
        }
    }

    /**
     * Adds a row for the specified Action.
     *
     * @param item the Action to be added
     */
    public final void addItem(Action item) {
        ItemRow row = new ItemRow(this, item);
        row.setSelectable(true);

        // A row and its key are added at matching indices.
        items.addElement(row);
        needsLayout = true;
        selected = 0;

        // Remember the action as the key of the row.
        keys.addElement(item);

    }

    /**
     * Returns the number of items in this list.
     *
     * @return the number of items
     */
    public final int size() {
        return items.size();
    }

    /**
     * Returns the key of the item at the given index.
     *
     * @param index the index of the item
     * @return the key of the item
     */
    public final Object getItem(int index) {
        return keys.elementAt(index);
    }

    /**
     * Removes the item with the specified key.
     *
     * @param key the key of the item to be removed
     */
    public final void removeItem(Object key) {
        // indexOf gives -1 for an unknown key, and removeElementAt(-1) then throws
        // ArrayIndexOutOfBoundsException.
        int index = keys.indexOf(key);
        items.removeElementAt(index);
        keys.removeElementAt(index);
        
        // Re-layout the list.
        needsLayout = true;
        selected = 0;
    }

    /**
     * Returns the Vector containing the keys of the items.
     *
     * @return the keys
     */
    public final Vector getItemKeys() {
        // The live vector: changing it breaks the index match with the rows.
        return keys;
    }

    /**
     * Paints the visible rows and, when they do not all fit, the scrollbar.
     *
     * @param g Graphics context to be used for rendering
     */
    public final void paintItems(Graphics g) {
        if (needsLayout) {
            needsLayout = false;
            relayout();
        }
        // Rows start one unit below the top edge.
        int y = 1;
        for (int index = firstVisible; index <= lastVisible; index++) {
            ((ItemRow)items.elementAt(index)).paint(g, UIManager.getScrollBar(), UIManager.getCurrent(), 1, y, rowHeights[index], rowUnits[index], selected == index);
            y += rowUnits[index];
        }
        // The scrollbar is drawn only when the rows do not all fit.
        if (contentHeight > getHeight()) {
            // Units above the first visible row, passed as the scrollbar position.
            int start = 0;
            for (int index = 0; index < firstVisible; index++) {
                start += rowUnits[index];
            }
            UIManager.getScrollBar().paint(g, 0, -2, this.getWidth(), this.getHeight() - 1, start, contentHeight);
            g.setColor(0xffffff);
            g.drawLine(this.getWidth() - 6 - 1, 0, this.getWidth() - 6 - 1, this.getHeight() - 3);
            g.drawLine(this.getWidth() - 6 - 1, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
        }

    }
}
