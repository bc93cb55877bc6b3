/*
 * Shows a label, wrapped to the item width, above a bordered box holding a text value, and lets
 * the select key edit that value in a device TextBox. getItemSize and paintItem share the same
 * label wrapping and box height, so the measured size matches what is painted. onSelect swaps the
 * display to the TextBox, and OK stores the edited text through setText, which calls relayout so
 * the current Screen repaints with the new value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A label over a box holding a value. The select key edits the value in a TextBox of the device,
 * which takes the MIDP TextField constraints (0 any, 2 numeric, 5 decimal).
 */
public final class InputField extends ItemBase {

    /**
     * Border colour of the box while the item is not selected.
     */
    private static final int BOX_COLOR = 0x808080;

    private final String label;
    private String text;
    private final int maxSize;
    private final int constraints;
    private Font font = DEFAULT_FONT;

    /**
     * A null label or text becomes empty; maxSize and constraints go unchanged to the TextBox in
     * onSelect.
     */
    public InputField(String label, String text, int maxSize, int constraints) {
        this.label = label == null ? "" : label;
        this.text = text == null ? "" : text;
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        relayout();
    }

    public String getValue() {
        return text;
    }

    public void setFont(Font font) {
        this.font = font;
        relayout();
    }

    protected int[] getItemSize(ScrollBar scrollBar, int width, int height) {
        // For two label lines and a font 16 pixels high: 2 * 16 + (16 + 4) + 1 = 53; the extra
        // pixel is the gap between label and box.
        return new int[] {width, labelLines(width).size() * font.getHeight() + boxHeight() + 1};
    }

    protected void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected) {
        Vector lines = labelLines(itemWidth);
        int lineHeight = font.getHeight();
        int labelHeight = lines.size() * lineHeight;
        g.setFont(font);
        if (selected) {
            g.setColor(SELECTION_COLOR);
            g.fillRect(x, y, itemWidth, labelHeight);
            g.setColor(SELECTED_TEXT_COLOR);
        } else {
            g.setColor(TEXT_COLOR);
        }
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x + 2, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }

        int top = y + labelHeight + 1, height = boxHeight();
        g.setColor(selected ? SELECTION_COLOR : BOX_COLOR);
        g.drawRect(x, top, itemWidth - 1, height - 1);
        if (selected) {
            g.drawRect(x + 1, top + 1, itemWidth - 3, height - 3);
        }

        // The clip is saved and restored so that narrowing it for the value does not cut off what
        // the menu paints after this item.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        // clipRect intersects with the current clip, so a long value is cut at the inner edge of
        // the border.
        g.clipRect(x + 2, top + 2, itemWidth - 4, height - 4);
        g.setColor(TEXT_COLOR);
        g.drawString(text, x + 3, top + 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    boolean isSelectable() {
        return true;
    }

    /**
     * Opens a TextBox with the value. OK keeps the edited text, Cancel drops it; both show the
     * screen that was shown before.
     */
    void onSelect() {
        final Display display = UIManager.getDisplay();
        final Displayable previous = display.getCurrent();
        TextBox box;
        try {
            box = new TextBox(label, text, maxSize, constraints);
        } catch (IllegalArgumentException e) {
            // the value does not fit the size or the constraints: start empty
            box = new TextBox(label, "", maxSize, constraints);
        }
        final TextBox editor = box;
        final Command ok = new Command("OK", Command.OK, 1);
        editor.addCommand(ok);
        editor.addCommand(new Command("Cancel", Command.CANCEL, 2));
        editor.setCommandListener(new javax.microedition.lcdui.CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                // Compared by identity, so Cancel returns without storing the edited text.
                if (command == ok) {
                    setText(editor.getString());
                }
                // With no earlier Displayable, the menu's current Screen is shown again instead.
                if (previous != null) {
                    display.setCurrent(previous);
                } else {
                    UIManager.getCurrent().show();
                }
            }
        });
        display.setCurrent(editor);
    }

    private Vector labelLines(int width) {
        // An empty label gives no lines and so no label height; 4 pixels less width leaves room
        // for the 2-pixel text indent.
        return label.length() == 0 ? new Vector() : TextBuffer.wrap(label, font, width - 4, false);
    }

    private int boxHeight() {
        // Two pixels of padding above and below the text inside the border.
        return font.getHeight() + 4;
    }
}
