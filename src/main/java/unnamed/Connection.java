/*
 * Queues work for another thread using two CommandBuffers. Producers add data or Runnables to
 * incoming while holding this object's lock, and notify a waiter. A consumer blocks in ready, then
 * calls drainQueue. drainQueue swaps incoming and outgoing under the lock, then flushes outgoing
 * to settings outside the lock, so producers can keep queuing while the flush runs.
 */
package unnamed;

public final class Connection extends DataSink
{
    public Settings settings;
    public CommandBuffer incoming;
    public CommandBuffer outgoing;
    
    public Connection(final Settings settings) {
        super();
        this.settings = settings;
        this.incoming = new CommandBuffer();
        this.outgoing = new CommandBuffer();
    }
    
    /**
     * Waits at most timeout ms, and only when nothing is queued; Object.wait(0) waits with no timeout.
     * Returns whether commands are now pending.
     */
    public final synchronized boolean ready(final long timeout) {
        try {
            if (this.incoming.count == 0) {
                // An interrupt ends the wait early and is swallowed. The result then depends only
                // on the count.
                this.wait(timeout);
            }
        }
        catch (InterruptedException ex) {}
        if (this.incoming.count > 0) {
            return true;
        }
        return false;
    }
    
    public final synchronized void enqueueData(final byte[] data, final int scriptOffset, final int flag, final Object target) {
        // A zero scriptOffset queues nothing and wakes no waiter.
        if (scriptOffset != 0) {
            this.incoming.add(data, scriptOffset, flag, target);
            this.notify();
        }
    }
    
    public final synchronized void enqueueTask(final Runnable runnable) {
        if (runnable != null) {
            this.incoming.addRunnable(runnable);
            this.notify();
        }
    }
    
    public final void drainQueue() {
        // Swaps only when incoming holds entries. Otherwise outgoing is flushed without a swap.
        this.swapBuffers();
        this.outgoing.flushTo(this.settings);
    }
    
    private synchronized void swapBuffers() {
        if (this.incoming.count > 0) {
            final CommandBuffer flushed = this.outgoing;
            this.outgoing = this.incoming;
            this.incoming = flushed;
        }
    }
}
