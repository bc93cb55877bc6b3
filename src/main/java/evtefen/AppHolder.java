/*
 * Keeps the midlet, the main controller and the edition flag in static fields so any code can
 * exit, switch screens or show an alert; init must run first, as every other method reads those
 * fields.
 */
package evtefen;

public final class AppHolder {
    private static SLMIDlet app;
    private static MainController menu;
    private static boolean serial;

    public static void init(SLMIDlet app, MainController menu, boolean serial)
    {
        AppHolder.app = app;
        AppHolder.menu = menu;
        AppHolder.serial = serial;
    }

    public static void exitApp()
    { app.exit(); }

    public static boolean isSerial()
    { return serial; }

    public static void showScreen(int idx)
    { menu.handleMenu(idx); }

    public static void showMessage(String msg)
    {
        menu.showAlert(msg, unnamed.UIManager.getCurrent());
    }
}
