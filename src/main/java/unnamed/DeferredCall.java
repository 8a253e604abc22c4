package unnamed;

public final class DeferredCall implements Runnable {
   private final Engine dispatcher;
   private final String message;

   public DeferredCall(Engine dispatcher, String message) {
      this.dispatcher = dispatcher;
      this.message = message;
   }

   /**
    * The listener is looked up only when this runs, not when the call is built.
    */
   public final void run() {
      Engine.callbackOf(this.dispatcher).onMessage(this.message);
   }
}
