package unnamed;

/**
 * Ticks at most once per intervalMs: each tick processes the lock, then draws the root block.
 * The shared flags and root are read and written only while holding lock.
 */
public final class TickThread extends Thread {
   public final DataSink lock;
   public final StateHandler renderer;
   public IndexedBlock root;
   public boolean stopped;
   public boolean requestPending;
   public int intervalMs = 0;

   public TickThread(DataSink lock, StateHandler renderer) {
      this.lock = lock;
      this.renderer = renderer;
   }

   public final void submit(IndexedBlock block) {
      synchronized(this.lock) {
         // The block is detached and marked dirty before it is published, so the next tick redraws
         // it in full.
         block.parent = null;
         block.markDirty();
         this.root = block;
         this.requestPending = true;
         this.lock.notify();
      }
   }

   public final void requestRedraw() {
      synchronized(this.lock) {
         this.requestPending = true;
      }
   }

   private boolean consumeRequest() {
      synchronized(this.lock) {
         boolean requested = this.requestPending;
         this.requestPending = false;
         return requested;
      }
   }

   public final IndexedBlock getRoot() {
      synchronized(this.lock) {
         return this.root;
      }
   }

   public final void shutdown() {
      synchronized(this.lock) {
         this.stopped = true;
         this.lock.notify();
      }
   }

   public final void run() {
      // Starting one interval back makes the first tick run at once.
      long lastTick = System.currentTimeMillis() - this.intervalMs;

      while(true) {
         synchronized(this.lock) {
            if(this.stopped) {
               return;
            }
         }

         long now;
         long elapsed;
         // With intervalMs 0 every pass ticks. Example: interval 40 and elapsed 15 waits 25 ms.
         if((elapsed = (now = System.currentTimeMillis()) - lastTick) >= this.intervalMs) {
            this.lock.drainQueue();
            lastTick = now;
            IndexedBlock block;
            if((block = this.getRoot()) == null) {
               continue;
            }

            // Clearing the flag here means several requests between ticks cause only one invalidateAll
            // and show.
            if(this.consumeRequest()) {
               this.renderer.invalidateAll();
               block.show();
            }

            // Handler calls run in a fixed order: draw, onChange, beginPaint, update, endPaint,
            // drainQueue.
            block.draw(this.renderer);
            this.renderer.onChange(block);
            this.renderer.beginPaint();
            block.update(this.renderer);
            this.renderer.endPaint();
            this.renderer.drainQueue();
         } else if(this.lock.ready(Math.max(this.intervalMs - elapsed, 1L))) {
            this.lock.drainQueue();
         }
      }
   }
}
