/*
 * A Runnable that, when run, passes the stored message to onMessage on the settings object for the
 * stored engine.
 */
package unnamed;

public final class DeferredCall implements Runnable {
   private final Engine engine;
   private final String message;

   public DeferredCall(Engine engine, String message) {
      this.engine = engine;
      this.message = message;
   }

   public final void run() {
      Engine.settingsOf(this.engine).onMessage(this.message);
   }
}
