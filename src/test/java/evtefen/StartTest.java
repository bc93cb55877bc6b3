/*
 * Starts the MIDlet, checks that the splash names the edition, then checks that the main menu
 * screen draws each of its seven entries.
 */
package evtefen;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenAnyKeyShowsTheMainMenu() {
        assertTrue(Phone.start().indexOf("Normal edition") >= 0);
        String menu = Phone.waitFor("Main menu");
        String[] entries = {"Calculator", "Graph", "Matrix", "Settings", "Help", "Upgrade", "About"};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(entries[i] + " missing from:\n" + menu, menu.indexOf(entries[i]) >= 0);
        }
    }
}
