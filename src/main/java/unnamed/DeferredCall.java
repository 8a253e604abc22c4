package unnamed;

public final class DeferredCall implements Runnable {
   private final MessageDispatcher dispatcher;
   private final String message;

   public DeferredCall(MessageDispatcher dispatcher, String message) {
      this.dispatcher = dispatcher;
      this.message = message;
   }

   /**
    * The listener is looked up only when this runs, not when the call is built.
    */
   public final void run() {
      MessageDispatcher.listenerOf(this.dispatcher).onMessage(this.message);
   }
}
