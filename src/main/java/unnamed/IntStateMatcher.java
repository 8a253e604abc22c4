package unnamed;

public final class IntStateMatcher extends ChainFilter {
   public static final IntStateMatcher INSTANCE = new IntStateMatcher();
   private int state = -1;

   private IntStateMatcher() {
   }

   /**
    * The single shared instance keeps state across calls, starting at -1. True only when apply
    * yields the requested state itself.
    */
   public final boolean requestState(int requested) {
      this.state = this.apply(this.state, requested);
      return this.state == requested;
   }
}
