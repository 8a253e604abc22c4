package unnamed;

/**
 * total counts add calls, not queued objects. One call queues a codec together with its arguments.
 */
public final class Monitor implements Container
{
    public ChunkedQueue queue;
    public int total;
    public boolean waiting;
    
    public Monitor() {
        super();
        this.queue = new ChunkedQueue();
    }
    
    /**
     * Notifies only when a waiter has set the flag. Callers must hold this monitor, or notifyAll
     * throws IllegalMonitorStateException.
     */
    private void wakeWaiters() {
        if (this.waiting) {
            this.waiting = false;
            this.notifyAll();
        }
    }
    
    @Override
    public final synchronized void add(final Object o) {
        this.queue.enqueue(o);
        ++this.total;
        this.wakeWaiters();
    }
    
    @Override
    public final synchronized void add(final Object o, final Object o2) {
        this.queue.enqueue(o);
        this.queue.enqueue(o2);
        // Two queued objects still count as one entry.
        ++this.total;
        this.wakeWaiters();
    }
    
    @Override
    public final synchronized void add(final Object o, final Object o2, final Object o3) {
        this.queue.enqueue(o);
        this.queue.enqueue(o2);
        this.queue.enqueue(o3);
        ++this.total;
        this.wakeWaiters();
    }
    
    @Override
    public final synchronized void add(final Object o, final Object o2, final Object o3, final Object o4) {
        this.queue.enqueue(o);
        this.queue.enqueue(o2);
        this.queue.enqueue(o3);
        this.queue.enqueue(o4);
        ++this.total;
        this.wakeWaiters();
    }
    
    /**
     * A new cursor starts at the current end, so it sees only entries added after it is created.
     */
    public final QueueCursor createCursor() {
        return new QueueCursor() {
            public final void drain(final Sink target, final int n) {
                this.drain(target, n, null);
            }
            
            public final void drain(final Sink target, int n, final QueueCursor queueCursor) {
                int count;
                // applies at most n of the pending ops
                while (n > 0 && (count = this.pending()) != 0) {
                    // Takes the smaller of pending and n, so the loop never applies more than n
                    // ops.
                    if (SignCompare.isLessUnsigned(count, n)) {
                        n -= count;
                    }
                    else {
                        count = n;
                        n = 0;
                    }
                    while (count-- != 0) {
                        final OpCodec op;
                        (op = (OpCodec)this.iterator.next()).apply(target, this);
                        ++this.seen;
                        // After each Writer op, the other cursor is moved to this position.
                        if (queueCursor != null && op instanceof Writer) {
                            queueCursor.copyFrom(this);
                        }
                    }
                }
            }
        };
    }
    
    public abstract class QueueCursor extends LinkedNode implements Cursor
    {
        public ChunkedQueue.ChunkIterator iterator;
        public int seen;
        private final Monitor owner = Monitor.this;
        
        public QueueCursor() {
            super();
            // Iterator and seen are taken together under the lock, so they describe the same queue
            // position.
            synchronized (Monitor.this) {
                this.iterator = Monitor.this.queue.iterator();
                this.seen = Monitor.this.total;
            }
        }
        
        public final void copyFrom(final QueueCursor queueCursor) {
            this.iterator.copyFrom(queueCursor.iterator);
            this.seen = queueCursor.seen;
        }
        
        public abstract void drain(final Sink target, final int n);
        
        public abstract void drain(final Sink target, int n, final QueueCursor queueCursor);
        
        public final int pending() {
            synchronized (this.owner) {
                return this.owner.total - this.seen;
            }
        }
        
        @Override
        public final Object current() {
            return this.iterator.next();
        }
    }
}
