/*
 * Runs startup steps in a fixed order. If the store is not open, it reads the saved key and sets
 * the serial flag when LicenseKey.checkCode rejects it. An exception skips the remaining store
 * steps but still closes the store. UI, Calculator, MainController and AppHolder are then set up
 * with the flag, and the splash is marked ready last.
 */
package evtefen;

import unnamed.Calculator;
import unnamed.Store;
import unnamed.UIManager;

final class StartupTask implements Runnable {
  private final SLMIDlet midlet;
  private final Store store;

  StartupTask(SLMIDlet midlet, Store store) {
    this.midlet = midlet;
    this.store = store;
  }

  public final void run() {
    if(!this.store.isOpen()) {
      try {
        this.store.open();
        SLMIDlet.setSerial(this.midlet, !LicenseKey.checkCode(this.store.read()));
        this.store.flush();
        this.store.close();
      } catch (Exception e) {
        this.store.close();
      }
    }

    UIManager.init(this.midlet);
    Calculator.init(SLMIDlet.isSerial(this.midlet));
    SLMIDlet.setEngine(this.midlet, new MainController(SLMIDlet.isSerial(this.midlet)));
    AppHolder.init(this.midlet, SLMIDlet.getEngine(this.midlet), SLMIDlet.isSerial(this.midlet));
    SLMIDlet.getSplash(this.midlet).markReady();
  }
}
