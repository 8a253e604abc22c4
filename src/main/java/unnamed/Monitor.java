/*
 * A thread-safe queue of ops. Each add enqueues a codec followed by zero to three arguments as a
 * single op, increments total by one, and wakes waiting threads. A cursor copies the queue
 * iterator and total at creation, so it only sees ops added after that point. pending is total
 * minus seen. drain applies ops in order, and each codec pulls its own arguments through
 * current().
 */
package unnamed;

public final class Monitor implements Container
{
    public ChunkedQueue queue;
    public int total;
    public boolean waiting;
    
    public Monitor() {
        super();
        this.queue = new ChunkedQueue();
    }
    
    private void wakeWaiters() {
        // notifyAll runs only while waiting is true, and waiting is cleared at the same time, so
        // adds that follow do not notify again until waiting is set once more.
        if (this.waiting) {
            this.waiting = false;
            this.notifyAll();
        }
    }
    
    @Override
    public final synchronized void add(final Object codec) {
        this.queue.enqueue(codec);
        // Counts ops, not queue entries: an add with three arguments still adds one.
        ++this.total;
        this.wakeWaiters();
    }
    
    @Override
    public final synchronized void add(final Object codec, final Object first) {
        this.queue.enqueue(codec);
        this.queue.enqueue(first);
        ++this.total;
        this.wakeWaiters();
    }
    
    @Override
    public final synchronized void add(final Object codec, final Object first, final Object second) {
        this.queue.enqueue(codec);
        this.queue.enqueue(first);
        this.queue.enqueue(second);
        ++this.total;
        this.wakeWaiters();
    }
    
    @Override
    public final synchronized void add(final Object codec, final Object first, final Object second, final Object third) {
        this.queue.enqueue(codec);
        this.queue.enqueue(first);
        this.queue.enqueue(second);
        this.queue.enqueue(third);
        ++this.total;
        this.wakeWaiters();
    }
    
    public final QueueCursor createCursor() {
        return new QueueCursor() {
            public final void drain(final Sink target, final int limit) {
                this.drain(target, limit, null);
            }
            
            public final void drain(final Sink target, int limit, final QueueCursor queueCursor) {
                int count;
                // applies at most limit of the pending ops
                while (limit > 0 && (count = this.pending()) != 0) {
                    // Takes the smaller of pending and limit, so the loop never applies more than
                    // limit ops.
                    if (SignCompare.isLessUnsigned(count, limit)) {
                        limit -= count;
                    }
                    else {
                        count = limit;
                        limit = 0;
                    }
                    while (count-- != 0) {
                        final OpCodec op;
                        (op = (OpCodec)this.iterator.next()).apply(target, this);
                        ++this.seen;
                        // After each Writer op, queueCursor is moved to this cursor's iterator
                        // position and seen count.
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
            // Takes the iterator and the total under the owner's lock, so the position and the
            // count agree with each other.
            synchronized (Monitor.this) {
                this.iterator = Monitor.this.queue.iterator();
                this.seen = Monitor.this.total;
            }
        }
        
        public final void copyFrom(final QueueCursor queueCursor) {
            this.iterator.copyFrom(queueCursor.iterator);
            this.seen = queueCursor.seen;
        }
        
        public abstract void drain(final Sink target, final int limit);
        
        public abstract void drain(final Sink target, int limit, final QueueCursor queueCursor);
        
        public final int pending() {
            synchronized (this.owner) {
                return this.owner.total - this.seen;
            }
        }
        
        @Override
        public final Object current() {
            // Each call advances the iterator. It returns the next queued argument, not a fixed
            // current value.
            return this.iterator.next();
        }
    }
}
