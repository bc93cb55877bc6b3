package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box with a label that the select key ticks and clears.
 */
public final class CheckboxItem extends ItemBase {

    private static final Font FONT = DEFAULT_FONT;

    private String label = "";
    private boolean checked = false;

    public CheckboxItem() {
    }

    /**
     * Sets the label shown beside the box; the item holds one choice.
     */
    public void append(String label) {
        this.label = label == null ? "" : label;
        relayout();
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
        relayout();
    }

    public boolean isSelected() {
        return checked;
    }

    protected int[] getItemSize(ScrollBar scrollBar, int width, int height) {
        return new int[] {width, FONT.getHeight() + 4};
    }

    protected void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected) {
        int height = FONT.getHeight() + 4;
        int color = TEXT_COLOR;
        if (selected) {
            g.setColor(SELECTION_COLOR);
            g.fillRect(x, y, itemWidth, height);
            color = SELECTED_TEXT_COLOR;
        }
        int box = FONT.getHeight() - 4;
        int top = y + (height - box) / 2;
        g.setColor(color);
        g.drawRect(x + 2, top, box, box);
        if (checked) {
            // a tick inside the box
            g.drawLine(x + 4, top + box / 2, x + 2 + box / 2, top + box - 2);
            g.drawLine(x + 2 + box / 2, top + box - 2, x + box, top + 2);
        }
        g.setFont(FONT);
        g.drawString(label, x + box + 7, y + 2, Graphics.TOP | Graphics.LEFT);
    }

    boolean isSelectable() {
        return true;
    }

    /**
     * Ticks a clear box and clears a ticked one.
     */
    void onSelect() {
        setSelected(!checked);
    }
}
