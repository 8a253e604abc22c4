/*
 * Holds a root context, node contexts and per-entry sizes, and runs callbacks either at once or
 * later depending on lockState. init must run first: it stores the inputs and resets the transient
 * fields, so outputSink points at NoOpListener.INSTANCE until setSink wraps a sink in a
 * DeferredDrawer. enqueue runs a callback directly only while lockState is 0. lock and unlock both
 * make lockState nonzero, so callbacks wait in pendingCallbacks until flushPending runs them.
 */
package unnamed;

import java.util.Vector;

public abstract class AbstractSequence {
   public Context rootNode;
   public Context[] nodes;
   public int[] sizes;
   public transient Task task;
   public transient byte state;
   public transient byte lockState;
   public transient Vector pendingCallbacks;
   public transient int[][] counters;
   public transient Sink outputSink;

   public final void init(Context root, Context[] nodes, int[] sizes) {
      this.rootNode = root;
      this.nodes = nodes;
      this.sizes = ArrayUtil.copy(sizes);
      this.reset();
   }

   private void reset() {
      this.state = 0;
      this.lockState = 0;
      this.pendingCallbacks = new Vector(4);
      this.counters = new int[this.sizes.length][];

      // Fills from the last index down, and each row is {size, 0}. For example, sizes {5, 8} gives
      // counters {{5, 0}, {8, 0}}, and an empty sizes array gives no rows.
      for(int i = this.sizes.length; i-- > 0; this.counters[i] = new int[]{this.sizes[i], 0}) {
         ;
      }

      this.outputSink = NoOpListener.INSTANCE;
   }

   public abstract EntryGroup createEntryGroup();

   public abstract Sink createSink();

   public void setSink(Sink sink) {
      this.outputSink = new DeferredDrawer(sink);
   }

   public abstract Channel[] getChannels();

   public final void drainChannels(Channel[] channels) {
      // Only channels[0] is written and closed. Each call writes through a new sink from
      // createSink, not outputSink.
      ElementIterator iterator = channels[0].iterator();
      Sink sink = this.createSink();

      while(iterator.hasNext()) {
         sink.setValue(iterator.next());
      }

      channels[0].close();
   }

   public final synchronized void enqueue(Callback callback) {
      if(this.lockState != 0) {
         this.pendingCallbacks.addElement(callback);
      } else {
         callback.call(this);
      }

   }

   public final synchronized void lock() {
      this.lockState = 1;
   }

   /**
    * Sets 2, not 0, so enqueue still queues after unlock; only flushPending brings lockState back
    * to 0.
    */
   public final synchronized void unlock() {
      this.lockState = 2;
   }

   public final synchronized void flushPending() {
      // lockState is 0 before the first callback runs, so a callback that calls enqueue runs its
      // argument at once instead of queueing it. Each entry is removed only after its call
      // returns.
      for(this.lockState = 0; !this.pendingCallbacks.isEmpty(); this.pendingCallbacks.removeElementAt(0)) {
         ((Callback)this.pendingCallbacks.firstElement()).call(this);
      }

   }

   public final long[] collectKeys() {
      EntryRef[] entries;
      // Builds a new entry group on each call and returns one key per entry, in entry order.
      long[] keys = new long[(entries = this.createEntryGroup().entries()).length];

      for(int i = 0; i < entries.length; ++i) {
         keys[i] = entries[i].target().key;
      }

      return keys;
   }
}
