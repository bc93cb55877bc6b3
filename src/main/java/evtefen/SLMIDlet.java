package evtefen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Store;

public class SLMIDlet extends MIDlet {
	private SplashCanvas splash;
	private boolean serial = true;
    private MainController engine;
	
	public SLMIDlet() { }

	public void startApp()
	{
        // The serial flag (Normal edition) stays true unless the startup task accepts the key in
        // the "serial" registry, so the splash and a failed read show the Normal edition.
        Store reg = Store.open("serial");
        if(reg.isOpen()) serial = true;
        splash = new SplashCanvas(this, serial);
		setDisplay(splash);
	
		// Startup work runs on its own thread so startApp returns while the splash is showing.
		new Thread( new StartupTask(this, reg) ).start();
	}
	
	public void startGUI()
	{
		AppHolder.showScreen(1);
        // Dropping the splash lets it be collected once the menu is up.
        splash = null;
	}
	
	public void pauseApp() { }

	public void destroyApp(boolean unconditional)
    { if(engine != null) engine.saveSettings(); }

    /**
     * Shows the given screen on this MIDlet's display; the splash is passed here before the
     * startup thread runs, so something is on screen while it works.
     */
    public void setDisplay(Displayable d)
	{ Display.getDisplay(this).setCurrent(d); }
	
	public void exit() {
   	 	// MIDP does not call destroyApp when the MIDlet ends itself, so it is called here to save
   	 	// settings first.
   	 	destroyApp(true);
    	notifyDestroyed();
	}

	// package-level accessors
	static boolean setSerial(SLMIDlet midlet, boolean serial)
	{
		midlet.serial = serial;
		return serial;
	}

	static boolean isSerial(SLMIDlet midlet)
	{ return midlet.serial; }

	static MainController setEngine(SLMIDlet midlet, MainController engine)
	{
		midlet.engine = engine;
		return engine;
	}

	static MainController getEngine(SLMIDlet midlet)
	{ return midlet.engine; }

	static SplashCanvas getSplash(SLMIDlet midlet)
	{ return midlet.splash; }
}
