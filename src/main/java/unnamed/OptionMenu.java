package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A menu of nested sections, shown one section at a time.
 * <p>
 * The entries are given as three parallel arrays. A label starting with '#' is a heading; its key
 * is the count of entries below it (this menu reads the structure from the levels alone). levels[i]
 * is the index of the heading entry i sits under; index 0 is the root heading, which holds 0
 * itself. The page of heading h lists, in order, every entry i other than h with levels[i] == h,
 * and is titled with the heading's label without the '#'; headings are shown in bold.
 * <p>
 * Select on a heading opens its page; select on any other entry hands its key to the owner. The
 * right soft key, labelled with the back label at the root and "Back" in a section, goes to the
 * page of the parent heading, and at the root hands "exit" to the owner.
 */
public class OptionMenu extends MenuBase {

    private static final Font HEADING_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    private final EditorConfig owner;
    private final String backLabel;
    private String[] labels = new String[0];
    private String[] keys = new String[0];
    private int[] levels = new int[0];
    /** The heading whose page is shown. */
    private int heading = 0;
    /** The entries of the page shown, in the order of its items. */
    private int[] page = new int[0];

    /**
     * @param owner     hears the keys of the chosen entries
     * @param backLabel the label of the right soft key at the root
     */
    public OptionMenu(EditorConfig owner, String backLabel) {
        super(null);
        this.owner = owner;
        this.backLabel = backLabel;
    }

    public void setItems(String[] labels, String[] keys, int[] levels) {
        this.labels = labels;
        this.keys = keys;
        this.levels = levels;
        this.heading = 0;
    }

    /**
     * Shows the page of the heading at the given index with its first entry selected.
     */
    public void open(int heading) {
        fill(heading);
        setSelectedIndex(0);
        show();
    }

    /**
     * Hands the key of a chosen entry, or "exit", to the owner.
     */
    protected void choose(String key) {
        owner.onMenuKey(key);
    }

    protected void activate() {
        int index = getSelectedIndex();
        if (index < 0 || index >= page.length) {
            return;
        }
        int entry = page[index];
        if (labels[entry].startsWith("#")) {
            open(entry);
        } else {
            choose(keys[entry]);
        }
    }

    protected void handleKey(int key) {
        if (key != UIManager.KEY_RIGHT_SOFT) {
            super.handleKey(key);
        } else if (levels[heading] == heading) {
            choose("exit");
        } else {
            // back to the parent's page, with the section just left selected
            int section = heading;
            fill(levels[heading]);
            int index = 0;
            while (index < page.length && page[index] != section) {
                index++;
            }
            select(index < page.length ? index : 0);
            show();
        }
    }

    /**
     * Fills the menu with the page of the heading.
     */
    private void fill(int heading) {
        this.heading = heading;
        while (size() > 0) {
            deleteItem(size() - 1);
        }
        int count = 0;
        for (int i = 0; i < labels.length; i++) {
            if (i != heading && levels[i] == heading) {
                count++;
            }
        }
        page = new int[count];
        count = 0;
        for (int i = 0; i < labels.length; i++) {
            if (i != heading && levels[i] == heading) {
                page[count++] = i;
                TextItem item = new TextItem(stripHeading(labels[i]));
                if (labels[i].startsWith("#")) {
                    item.setFont(HEADING_FONT);
                }
                append(item);
            }
        }
        setTitle(stripHeading(labels[heading]));
        setSoftLabels(levels[heading] == heading ? backLabel : "Back", "Select");
    }

    private static String stripHeading(String label) {
        return label.startsWith("#") ? label.substring(1) : label;
    }
}
