package unnamed;

/**
 * Shows one of the application's menus, chosen by number.
 */
public interface MenuHandler {

    void handleMenu(int index);
}
