package unnamed;

public final class IntStateMatcher extends ChainFilter {
   public static final IntStateMatcher INSTANCE = new IntStateMatcher();
   private int state = -1;

   private IntStateMatcher() {
   }

   /**
    * The single shared instance keeps state across calls, starting at -1. This matches only when
    * apply yields value itself.
    */
   public final boolean setState(int value) {
      this.state = this.apply(this.state, value);
      return this.state == value;
   }
}
