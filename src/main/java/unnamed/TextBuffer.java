package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the width of its menu. "\n" and "\r" break lines; lines are wrapped at spaces,
 * and a word wider than the line is broken where it reaches the edge.
 */
public final class TextBuffer extends ItemBase {

    private String text;
    private Font font = DEFAULT_FONT;
    /** 0 left, 1 centre. */
    private int alignment = 0;
    /** 0 wraps at spaces, 1 fills every line up to the edge, breaking anywhere. */
    private int mode = 0;
    /** The least number of lines the item takes, even when the text is shorter or empty. */
    private int minLines = 0;

    /** The lines of wrappedText at wrapWidth; null when they must be made again. */
    private Vector lines;
    private String wrappedText;
    private int wrapWidth;

    public TextBuffer() {
        this("");
    }

    public TextBuffer(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * Sets the text and repaints.
     */
    public void setText(String text) {
        updateText(text);
        relayout();
    }

    /**
     * Sets the text without repainting; the caller refreshes the screen.
     */
    public void updateText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setFont(Font font) {
        this.font = font;
        lines = null;
        relayout();
    }

    /**
     * Sets the alignment of the lines: 0 left, 1 centre.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        relayout();
    }

    /**
     * Sets how lines are wrapped: 0 at spaces, 1 at any character.
     */
    public void setMode(int mode) {
        this.mode = mode;
        lines = null;
        relayout();
    }

    /**
     * Sets the least number of lines the item takes, so an empty text still keeps its place.
     */
    public void setLines(int lines) {
        this.minLines = lines;
        relayout();
    }

    protected int[] getItemSize(ScrollBar scrollBar, int width, int height) {
        int count = wrapped(width).size();
        if (count < minLines) {
            count = minLines;
        }
        return new int[] {width, count * font.getHeight()};
    }

    protected void paintItem(Graphics g, ScrollBar scrollBar, int x, int y, boolean selected) {
        Vector lines = wrapped(itemWidth);
        int lineHeight = font.getHeight();
        int clipTop = g.getClipY(), clipBottom = clipTop + g.getClipHeight();
        g.setFont(font);
        g.setColor(TEXT_COLOR);
        for (int i = 0; i < lines.size(); i++) {
            int top = y + i * lineHeight;
            if (top + lineHeight <= clipTop || top >= clipBottom) {
                continue;
            }
            String line = (String) lines.elementAt(i);
            int left = alignment == 1 ? x + (itemWidth - font.stringWidth(line)) / 2 : x;
            g.drawString(line, left, top, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Returns the lines of the text at the given width, wrapping it again only when the text, the
     * width, the font or the mode has changed.
     */
    private Vector wrapped(int width) {
        Vector result = lines;
        String current = text;
        if (result == null || current != wrappedText || width != wrapWidth) {
            result = wrap(current, font, width, mode == 1);
            wrappedText = current;
            wrapWidth = width;
            lines = result;
        }
        return result;
    }

    /**
     * Splits text into lines no wider than width. An empty text gives no lines.
     *
     * @param anywhere true to break lines at any character, false to break them at spaces
     */
    static Vector wrap(String text, Font font, int width, boolean anywhere) {
        Vector lines = new Vector();
        int length = text.length();
        int start = 0;
        while (start < length) {
            int end = start;
            while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
                end++;
            }
            wrapParagraph(text.substring(start, end), font, width, anywhere, lines);
            if (end + 1 < length && text.charAt(end) == '\r' && text.charAt(end + 1) == '\n') {
                end++;
            }
            start = end + 1;
            if (start == length) {
                // the text ends with a line break: an empty last line
                lines.addElement("");
            }
        }
        return lines;
    }

    /**
     * Adds the lines of one paragraph, which holds no line breaks, to lines.
     */
    private static void wrapParagraph(String text, Font font, int width, boolean anywhere, Vector lines) {
        int length = text.length();
        if (length == 0) {
            lines.addElement("");
            return;
        }
        int start = 0;
        while (start < length) {
            int end = start, used = 0, lastSpace = -1;
            while (end < length) {
                int w = font.charWidth(text.charAt(end));
                if (used + w > width) {
                    break;
                }
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                used += w;
                end++;
            }
            if (end == length) {
                lines.addElement(text.substring(start));
                return;
            }
            int cut;
            if (!anywhere && text.charAt(end) == ' ') {
                cut = end;
            } else if (!anywhere && lastSpace > start) {
                cut = lastSpace;
            } else {
                cut = end > start ? end : start + 1;
            }
            lines.addElement(text.substring(start, cut));
            start = cut;
            while (start < length && text.charAt(start) == ' ') {
                start++;
            }
        }
    }
}
