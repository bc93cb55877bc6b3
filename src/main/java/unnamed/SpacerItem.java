package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An empty item. It takes the full width it is given and the size set
 * with setHeight as its height.
 */
public final class SpacerItem extends ItemBase {

    private int height;

    /**
     * Constructs a new SpacerItem.
     */
    public SpacerItem(int height) {
        super();
        setHeight(height);
    }

    public final void setHeight(int height) {
        // A negative size is stored as 0.
        this.height = height < 0 ? 0 : height;
        relayout();
    }

    protected final void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected) {
        // do nothing.
    }

    protected final int[] getItemSize(ScrollBar scrollBar, int width, int height) {
        // Takes the full width offered and the height set.
        return new int[] {width, this.height};
    }
}
