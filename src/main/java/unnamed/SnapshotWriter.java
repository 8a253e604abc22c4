/*
 * Writes a sequence's snapshot from call, which submit schedules through the sequence and then
 * waits for: first the key count and keys, then the SelectAllFlow output, then each entry group's
 * payload through EntryWriter, which is handed this writer as its target. Each output method
 * routes through dispatch, which parks its arguments in a three-slot buffer that the chosen codec
 * reads back in order with current(). done, started and failed, guarded by this object's lock,
 * form the handshake between call and the waiting caller; written ends true only if nothing
 * failed.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes a snapshot of a sequence to the DataOutput. submit enqueues this writer and blocks the
 * caller until call sets done or the wait gives up.
 */
public final class SnapshotWriter implements Cursor, Sink, Callback {
   private final Object[] args;
   private int argIndex;
   private DataOutput out;
   private volatile boolean done = false;
   private volatile boolean started = false;
   public volatile boolean failed = false;
   public volatile boolean written = false;

   // Waits until the snapshot is written; gives up if writing has not started within five seconds.
   private void waitForCompletion() {
      // Each wait slice is also five seconds, so a writer that never starts is given up on after
      // roughly five to ten seconds.
      long deadline = System.currentTimeMillis() + 5000L;
      synchronized(this) {
         while(!this.done) {
            try {
               this.wait(5000L);
            } catch (InterruptedException e) {
               // An interrupt gives up as the deadline does, and is kept for the caller.
               this.failed = true;
               Thread.currentThread().interrupt();
               break;
            }

            // Only a writer that has not started can time out; once started, the loop keeps
            // waiting until done. This test and the failed check in call share the lock, so after
            // a timeout call returns without writing.
            if(!this.started && System.currentTimeMillis() > deadline) {
               this.failed = true;
               break;
            }
         }

      }
   }

   public final void submit(AbstractSequence sequence) {
      sequence.enqueue(this);
      this.waitForCompletion();
   }

   public final void call(AbstractSequence sequence) {
      synchronized(this) {
         // The waiter has already given up, so done is never set for this run.
         if(this.failed) {
            return;
         }

         this.started = true;
      }

      try {
         long[] keys = sequence.collectKeys();
         int count = keys.length;
         // The count goes first so a reader knows how many longs follow.
         this.out.writeInt(count);

         for(int i = 0; i < count; ++i) {
            this.out.writeLong(keys[i]);
         }

         SelectAllFlow.INSTANCE.write(this.out, sequence);
         this.writeEntries(sequence.createEntryGroup().streamEntries());
      } catch (IOException e) {
         // An I/O failure is reported through failed. done is still set below, so the waiting
         // caller is always released.
         this.failed = true;
      }

      synchronized(this) {
         // Set together with done under the lock, so the woken caller sees a result that includes
         // codec failures caught in dispatch. If the caller left on an interrupt after started was
         // set, writing still finishes but written ends false.
         this.written = !this.failed;
         this.done = true;
         this.notify();
      }
   }

   private void writeEntries(StreamEntry[] entries) {
      for(int i = 0; i < entries.length; ++i) {
         // Each payload is preceded by its index, written through the IntSerializer dispatch.
         this.selectTable(i);
         EntryWriter writer = new EntryWriter(entries[i].getPayload());
         writer.writeTo(this, Integer.MAX_VALUE);
         writer.finish();
      }

   }

   public final Object current() {
      int index;
      // argIndex is 3 outside a dispatch and after all three slots are read, so a codec that reads
      // too many arguments throws here.
      if((index = this.argIndex) >= 3) {
         throw new RuntimeException("no object to read!");
      } else {
         this.argIndex = index + 1;
         return this.args[index];
      }
   }

   // Stores up to three arguments for the codec to read back through current(), then lets it write them.
   private void dispatch(OpCodec codec, Object first, Object second, Object third) {
      this.argIndex = 0;
      this.args[0] = first;
      this.args[1] = second;
      this.args[2] = third;

      try {
         codec.write(this.out, this);
      } catch (IOException e) {
         // Codec I/O errors are recorded in failed rather than thrown to the caller.
         this.failed = true;
      }

      // Dropping the arguments after the write keeps no references to written objects and makes
      // stray current() calls throw.
      this.args[0] = this.args[1] = this.args[2] = null;
      this.argIndex = this.args.length;
   }

   /**
    * Each output method only picks a codec and pads unused slots with null; the codec decides how
    * many slots it reads.
    */
   public final void discard(Counter counter) {
      this.dispatch(DiscardCodec.INSTANCE, counter, null, null);
   }

   public final void setEntry(Counter counter, Object value) {
      this.dispatch(PairValueCodec.INSTANCE, counter, value, null);
   }

   public final void setEntryPair(Counter counter, Object first, Object second) {
      this.dispatch(PairOpCodec.INSTANCE, counter, first, second);
   }

   public final void end(Counter counter) {
      this.dispatch(LongPairCodec.INSTANCE, counter, null, null);
   }

   public final void select(int value) {
      this.dispatch(IntegerTagHandler.INSTANCE, new Integer(value), null, null);
   }

   public final void selectTable(int index) {
      this.dispatch(IntSerializer.INSTANCE, new Integer(index), null, null);
   }

   public final void insertItem(Object value) {
      this.dispatch(ObjectCodec.INSTANCE, value, null, null);
   }

   public final void removeItem(Object value) {
      this.dispatch(RemoveItemCodec.INSTANCE, value, null, null);
   }

   public final void updateItem(Object first, Object second) {
      this.dispatch(PairCodec.INSTANCE, first, second, null);
   }

   public final void replaceItem(Object first, Object second) {
      this.dispatch(PairMessage.INSTANCE, first, second, null);
   }

   public final void begin(Counter counter) {
      this.dispatch(NodeSerializer.INSTANCE, counter, null, null);
   }

   public final void addEntry(Counter counter, Object value) {
      this.dispatch(KeyedValueCodec.INSTANCE, counter, value, null);
   }

   public final void commit(Counter counter) {
      this.dispatch(CommitCodec.INSTANCE, counter, null, null);
   }

   public final void setValue(Object value) {
      this.dispatch(SingleOpCodec.INSTANCE, value, null, null);
   }

   public final void beginPush(int[] ids) {
      this.dispatch(IntArrayCodec.INSTANCE, ids, null, null);
   }

   public final void beginPull(int[] ids) {
      this.dispatch(BeginPullCodec.INSTANCE, ids, null, null);
   }

   public final void rollback() {
      this.dispatch(NullCodec.INSTANCE, null, null, null);
   }

   public final void commitChanges(int[][] pairs) {
      this.dispatch(IntPairCodec.INSTANCE, pairs, null, null);
   }

   public final void commitEmpty(int[][] pairs) {
      this.dispatch(IntPairArrayCodec.INSTANCE, pairs, null, null);
   }

   public final void clear() {
      this.dispatch(EmptyTagHandler.INSTANCE, null, null, null);
   }

   public final void setPairs(int[][] pairs) {
      this.dispatch(PairArrayCodec.INSTANCE, pairs, null, null);
   }

   public final void addPairs(int[][] pairs) {
      this.dispatch(IntPairArraySerializer.INSTANCE, pairs, null, null);
   }

   public SnapshotWriter(DataOutput out) {
      this.out = out;
      this.args = new Object[3];
      // Starts in the same state a finished dispatch leaves, so current() throws until the first
      // dispatch.
      this.argIndex = this.args.length;
   }
}
