package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An empty item. It takes the full width it is given and the size set
 * with setWidth as its height.
 */
public final class SpacerItem extends ItemBase {

    private int minWidth;

    /**
     * Constructs a new SpacerItem.
     */
    public SpacerItem(int width) {
        super();
        setWidth(width);
    }

    public final void setWidth(int width) {
        // A negative size is stored as 0.
        this.minWidth = width < 0 ? 0 : width;
        relayout();
    }

    protected final void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected) {
        // do nothing.
    }

    protected final int[] getItemSize(ScrollBar scrollBar, int width, int height) {
        // Takes the full width offered and uses minWidth as its height.
        return new int[] {width, minWidth};
    }
}
