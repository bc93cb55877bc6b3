/*
 * A selectable one-line row of text. It is one font height plus two pixels tall and takes the
 * whole width it is offered. When selected, it fills that row with SELECTION_COLOR and draws the
 * text in SELECTED_TEXT_COLOR. Null text is stored as "", so painting never receives null, and
 * each setter calls relayout.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One selectable row of text.
 */
public final class TextItem extends ItemBase {

    private String text;
    private Font font = DEFAULT_FONT;

    public TextItem(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        relayout();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        relayout();
    }

    protected int[] getItemSize(ScrollBar scrollBar, int width, int height) {
        // The two extra pixels leave one above and one below the text, matching the y + 1 in
        // paintItem.
        return new int[] {width, font.getHeight() + 2};
    }

    protected void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected) {
        if (selected) {
            g.setColor(SELECTION_COLOR);
            g.fillRect(x, y, itemWidth, font.getHeight() + 2);
            g.setColor(SELECTED_TEXT_COLOR);
        } else {
            g.setColor(TEXT_COLOR);
        }
        g.setFont(font);
        // The text starts two pixels in from the left edge of the row.
        g.drawString(text, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    boolean isSelectable() {
        return true;
    }
}
