package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of rows painted inside a Screen, such as the popup list of a menu's commands.
 */
abstract class ItemPanel {

    private int width, height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Handles a key given as an internal key code. The base ignores every key.
     */
    public void handleKey(int key) {
    }

    /**
     * Paints the rows; (0, 0) is the top left corner of the panel.
     */
    public abstract void paintItems(Graphics g);
}
