package unnamed;

/**
 * Objects of this class serve as rows in the ItemList.
 */
final class ItemRow extends RowRenderer {

    /**
     * Constructs a new ItemRow with the specified action.
     *
     * @param contain the ItemList containing this ItemRow
     * @param action  the Action associated with this row
     */
    public ItemRow(ItemList contain, Action action) {
        // Only the action is passed on to the renderer.
        super(action);
    }

    /**
     * Returns the size of the row with the given maximum allotted size.
     *
     * @param width  the maximum width the row can take
     * @param height the maximum height the row can take
     * @return the size of the layout where index 0 is width and index 1 is height
     */
    public final int[] measure(int width, int height) {
        // Measured with the scrollbar shared through UIManager. ItemList reads the width at index
        // UIManager.WIDTH_INDEX.
        return measureRow(UIManager.getScrollBar(), width, height);
    }
}
