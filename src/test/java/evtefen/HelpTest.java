/*
 * Drives the Help screens with key presses and checks the text they draw. Each test restarts at
 * the main menu. choose finds an entry by the text of its TextItem and steps the selection to it
 * with DOWN or UP before pressing FIRE. command opens the SOFT1 popup and moves DOWN n times, so
 * NEXT, BACK and PREV must match the popup's order. topic leaves each paged topic on page 2, so
 * when the next topic shows page 1, that proves it did not keep an earlier page.
 */
package evtefen;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.MenuBase;
import unnamed.TextItem;
import unnamed.UIManager;

/** Help and About. */
public class HelpTest {

    /** The commands of a paged topic, in their popup's order. */
    private static final int NEXT = 0, BACK = 1, PREV = 2;

    @Before
    public void startAtTheMainMenu() {
        Phone.start();
    }

    /** Next and Prev. stop at the ends; LEFT/RIGHT and 4/6 wrap around. */
    @Test
    public void pagedTopicTurnsItsPages() {
        choose("Main menu", "Help");
        choose("Help", "Calculator");
        Phone.waitFor("Calculator - 1/5");
        // PREV on page 1 must stay on page 1; otherwise the NEXT after it would not reach 2/5.
        command(PREV);
        command(NEXT);
        Phone.waitFor("Calculator - 2/5");
        assertTrue(Phone.screen().contains("To enter numbers press the"));
        // From 2/5 the first LEFT gives 1/5 and the second wraps around to 5/5.
        Phone.press(Phone.LEFT, Phone.LEFT);
        Phone.waitFor("Calculator - 5/5");
        // NEXT stays on 5/5, so PREV then lands on 4/5.
        command(NEXT);
        command(PREV);
        Phone.waitFor("Calculator - 4/5");
        // From 4/5, the first '6' gives 5/5 and the second wraps around to 1/5.
        Phone.press('6', '6');
        Phone.waitFor("Calculator - 1/5");
        Phone.press('4');
        Phone.waitFor("Calculator - 5/5");
        Phone.press(Phone.RIGHT);
        Phone.waitFor("Calculator - 1/5");
        command(BACK);
        Phone.waitFor("Help\nSelect");
    }

    @Test
    public void eachPagedTopicOpensAtItsFirstPage() {
        choose("Main menu", "Help");
        topic("Help", "Graphing", "Graphing - 1/6");
        topic("Help", "Matrix", "Matrix - 1/4");
        choose("Help", "Settings");
        topic("Settings", "View", "View settings - 1/3");
        topic("Settings", "Other", "Other settings - 1/2");
    }

    @Test
    public void singleTopicsShowTheirTextAndOkReturns() {
        choose("Main menu", "Help");
        choose("Help", "Functions");
        String[] topics = {"Solve", "solve(x^2=4) -> 2", "Integrate", "int(x,0,10)=50", "Differentiate",
            "diff(x^2) -> 2x", "Taylor-ser.", "taylor(ln(x),1,3)", "Fourier-ser.", "fourier(x,3)"};
        // topics holds each entry followed by its expected text, hence the step of 2.
        for (int i = 0; i < topics.length; i += 2) {
            choose("Functions", topics[i]);
            Phone.waitFor(topics[i + 1]);
            Phone.press(Phone.SOFT1);
        }
        Phone.waitFor("Functions\nSelect");
    }

    @Test
    public void aboutShowsTitleEditionAndDeveloper() {
        choose("Main menu", "About");
        String about = Phone.waitFor("Evtefen 1.0");
        assertTrue(about.contains("Normal edition\nDeveloped by appdev."));
        Phone.press(Phone.SOFT1);
        Phone.waitFor("Main menu");
    }

    /** Opens a paged topic, checks its title, turns to page 2 (the next topic starts at 1) and leaves. */
    private static void topic(String menu, String entry, String title) {
        choose(menu, entry);
        Phone.waitFor(title);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(" - 2/");
        command(BACK);
    }

    /** Waits for the menu with the title, moves to its entry and selects it. */
    private static void choose(String title, String entry) {
        Phone.waitFor(title + "\nSelect");
        MenuBase menu = (MenuBase) UIManager.getCurrent();
        int i = 0;
        while (!((TextItem) menu.getItem(i)).getText().equals(entry)) {
            i++;
        }
        // n follows the selection without reading it back, since the presses may not be handled
        // yet. With index 0 selected and the entry at 3, this presses DOWN three times.
        for (int n = menu.getSelectedIndex(); n != i; n += n < i ? 1 : -1) {
            Phone.press(n < i ? Phone.DOWN : Phone.UP);
        }
        Phone.press(Phone.FIRE);
    }

    /** Opens the menu of commands and runs the n-th one. */
    private static void command(int n) {
        Phone.press(Phone.SOFT1);
        Phone.tap(Phone.DOWN, n);
        Phone.press(Phone.FIRE);
    }
}
