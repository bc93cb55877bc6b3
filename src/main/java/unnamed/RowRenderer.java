package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and paints one row of an ItemList: the label of an Action on a line of its own.
 * Lengths are in pixels, so a row's units are its height.
 */
abstract class RowRenderer {

    private static final Font FONT = ItemBase.DEFAULT_FONT;

    private final Action action;
    private boolean selectable;
    /** The width given at the last layout. */
    private int width;

    RowRenderer(Action action) {
        this.action = action;
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Returns the size the row wants within the given bounds; index UIManager.WIDTH_INDEX is the
     * width.
     */
    public final int[] measureRow(ScrollBar scrollBar, int width, int height) {
        int w = FONT.stringWidth(action.getLabel()) + 4;
        return new int[] {w < width ? w : width, rowHeight()};
    }

    /**
     * Lays the row out for the given width and returns {row height, units}; both are pixels.
     */
    public final int[] layout(ScrollBar scrollBar, int width, int height) {
        this.width = width;
        return new int[] {rowHeight(), rowHeight()};
    }

    /**
     * Paints the row at (x, y); a selected, selectable row is shown on the selection band.
     */
    public final void paint(Graphics g, ScrollBar scrollBar, Screen screen, int x, int y, int rowHeight, int rowUnits,
            boolean selected) {
        if (selected && selectable) {
            g.setColor(ItemBase.SELECTION_COLOR);
            g.fillRect(x, y, width - 2 * x, rowHeight);
            g.setColor(ItemBase.SELECTED_TEXT_COLOR);
        } else {
            g.setColor(ItemBase.TEXT_COLOR);
        }
        g.setFont(FONT);
        g.drawString(action.getLabel(), x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Carries out the row's Action, if the row is selectable.
     */
    public final void onSelect() {
        if (selectable) {
            action.execute();
        }
    }

    private static int rowHeight() {
        return FONT.getHeight() + 2;
    }
}
