package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn on its own ScreenHost canvas: a title bar, the content area that the subclass
 * paints, and a bar with the soft-key labels. Keys reach handleKey as the internal codes listed in
 * UIManager (up -1, down -6, left -2, right -5, select -8, left soft -21, right soft -23).
 */
public abstract class Screen {

    private static final Font BAR_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static final int BAR_COLOR = 0x000080, BAR_TEXT_COLOR = 0xFFFFFF;

    private final ScreenHost host;
    private String title;
    private Action action;
    private String rightLabel, selectLabel;
    /** While true the content covers the whole canvas, without title and soft-key bars. */
    private boolean fullScreen = false;

    protected Screen() {
        host = new ScreenHost(this);
    }

    /**
     * Makes this Screen the current one.
     */
    public void show() {
        UIManager.show(this, host);
    }

    /**
     * Called by UIManager just before this Screen is shown.
     */
    protected void showScreen() {
    }

    /**
     * Called by UIManager when another Screen replaces this one.
     */
    protected void hideScreen() {
    }

    /**
     * Returns to this Screen from one that was shown on top of it.
     */
    public void goBack() {
        show();
    }

    public void repaint() {
        host.repaint();
    }

    /**
     * Repaints at once, before returning.
     */
    public void redraw() {
        host.repaint();
        host.serviceRepaints();
    }

    public void refresh() {
        repaint();
    }

    /**
     * Switches between the whole canvas (true) and the area between the bars (false), and repaints.
     */
    public void refreshScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        repaint();
    }

    /**
     * Width of the content area.
     */
    public int getWidth() {
        return host.getWidth();
    }

    /**
     * Height of the content area.
     */
    public int getHeight() {
        return host.getHeight() - titleHeight() - barHeight();
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    /**
     * Sets the labels of the right soft key and of the select key; null shows none.
     */
    public void setSoftLabels(String rightLabel, String selectLabel) {
        this.rightLabel = rightLabel;
        this.selectLabel = selectLabel;
        repaint();
    }

    /**
     * Sets the Action whose label the left soft key shows.
     */
    public void setAction(Action action) {
        this.action = action;
        repaint();
    }

    protected Action getAction() {
        return action;
    }

    /**
     * Paints the content area; (0, 0) is its top left corner.
     */
    protected abstract void paintScreen(Graphics g);

    /**
     * Handles a key press given as an internal key code.
     */
    protected void handleKey(int key) {
    }

    /**
     * Handles a key held down, given as an internal key code.
     */
    protected void handleKeyRepeat(int key) {
    }

    private int titleHeight() {
        return fullScreen || title == null ? 0 : BAR_FONT.getHeight() + 2;
    }

    private int barHeight() {
        return fullScreen ? 0 : BAR_FONT.getHeight() + 2;
    }

    /**
     * Paints the bars and, between them, the content. Called by the host canvas.
     */
    final void paintFrame(Graphics g) {
        int width = host.getWidth(), height = host.getHeight();
        int top = titleHeight(), bar = barHeight();

        g.setClip(0, top, width, height - top - bar);
        g.translate(0, top);
        paintScreen(g);
        g.translate(0, -top);
        g.setClip(0, 0, width, height);

        g.setFont(BAR_FONT);
        if (top > 0) {
            g.setColor(BAR_COLOR);
            g.fillRect(0, 0, width, top);
            g.setColor(BAR_TEXT_COLOR);
            g.drawString(title, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
        }
        if (bar > 0) {
            int y = height - bar;
            g.setColor(BAR_COLOR);
            g.fillRect(0, y, width, bar);
            g.setColor(BAR_TEXT_COLOR);
            if (action != null) {
                g.drawString(action.getLabel(), 2, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            if (selectLabel != null) {
                g.drawString(selectLabel, width / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
            }
            if (rightLabel != null) {
                g.drawString(rightLabel, width - 2, y + 1, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }
}
