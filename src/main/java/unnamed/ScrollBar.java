package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A thin bar along the right edge of an area that shows which part of its content is visible.
 */
public final class ScrollBar {

    /** Width of the bar in pixels. */
    static final int WIDTH = 4;

    private static final int TRACK_COLOR = 0xD0D0D0, THUMB_COLOR = 0x000080;

    /**
     * Paints the bar at the right edge of the area (x, y, w, h). The area shows h units of the
     * content's total units, beginning at start.
     */
    public void paint(Graphics g, int x, int y, int w, int h, int start, int total) {
        if (h <= 0 || total <= 0) {
            return;
        }
        int left = x + w - WIDTH;
        g.setColor(TRACK_COLOR);
        g.fillRect(left, y, WIDTH, h);

        int length = h >= total ? h : h * h / total;
        if (length < 4) {
            length = 4;
        }
        int top = start * h / total;
        if (top + length > h) {
            top = h - length;
        }
        if (top < 0) {
            top = 0;
        }
        g.setColor(THUMB_COLOR);
        g.fillRect(left, y + top, WIDTH, length);
    }
}
