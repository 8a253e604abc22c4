/*
 * Batches operation messages through a shared Monitor. newSink turns each Sink call into a codec
 * entry in monitor, newReader decodes tagged messages from a stream into the same monitor, and
 * newTask drains monitor back out into a target Sink. The sink and the reader both count entries
 * and flush after BATCH_SIZE of them. Both also flush at once after rollback, commitChanges,
 * setPairs and addPairs, or after the matching tags 2, 3, 19 and 20, so the two paths cut batches
 * at the same places.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class OpChannel extends BaseChannel {
    /**
     * Shared by every sink, reader and task made from this channel: codecs store into it and task
     * cursors read from it.
     */
    public final Monitor monitor;
    /**
     * Static and mutable, so it applies to every channel. A change takes effect at the next count
     * check of each live sink or reader.
     */
    public static int BATCH_SIZE = 8;

    public OpChannel() {
        this.monitor = new Monitor();
    }

    /**
     * Create batched Sink
     *
     * @return batched Sink
     */
    public final Sink newSink() {
        return new Sink() {
            // Entries since the last flush; every flush, including the immediate ones, resets it
            // to 0.
            private int count = 0;

            public final void beginPush(int[] ids) {
                // Each call stores one entry in monitor, using the same codec class the reader
                // uses for the matching tag, such as KeyedValueCodec for addEntry and tag 12.
                IntArrayCodec.writeArray(monitor, ids);
                this.tick();
            }

            public final void beginPull(int[] ids) {
                BeginPullCodec.store(monitor, ids);
                this.tick();
            }

            // Ends the batch immediately instead of counting toward BATCH_SIZE, as commitChanges,
            // setPairs and addPairs also do.
            public final void rollback() {
                NullCodec.register(monitor);
                this.flushSink();
            }

            public final void commitChanges(int[][] pairs) {
                IntPairCodec.store(monitor, pairs);
                this.flushSink();
            }

            public final void commitEmpty(int[][] pairs) {
                IntPairArrayCodec.send(monitor, pairs);
                this.tick();
            }

            public final void insertItem(Object object) {
                ObjectCodec.writeObject(monitor, object);
                this.tick();
            }

            public final void updateItem(Object from, Object to) {
                PairCodec.writePair(monitor, from, to);
                this.tick();
            }

            public final void replaceItem(Object base, Object diff) {
                PairMessage.writePair(monitor, base, diff);
                this.tick();
            }

            public final void removeItem(Object value) {
                RemoveItemCodec.writeValue(monitor, value);
                this.tick();
            }

            public final void select(int index) {
                IntegerTagHandler.write(monitor, index);
                this.tick();
            }

            public final void clear() {
                EmptyTagHandler.write(monitor);
                this.tick();
            }

            public final void setPairs(int[][] pairs) {
                PairArrayCodec.send(monitor, pairs);
                this.flushSink();
            }

            public final void addPairs(int[][] pairs) {
                IntPairArraySerializer.write(monitor, pairs);
                this.flushSink();
            }

            public final void selectTable(int index) {
                IntSerializer.write(monitor, index);
                this.tick();
            }

            public final void setValue(Object value) {
                SingleOpCodec.send(monitor, value);
                this.tick();
            }

            public final void setEntry(Counter key, Object value) {
                PairValueCodec.send(monitor, key, value);
                this.tick();
            }

            public final void setEntryPair(Counter key, Object from, Object to) {
                PairOpCodec.send(monitor, key, from, to);
                this.tick();
            }

            public final void addEntry(Counter key, Object value) {
                KeyedValueCodec.send(monitor, key, value);
                this.tick();
            }

            public final void begin(Counter counter) {
                NodeSerializer.write(monitor, counter);
                this.tick();
            }

            public final void end(Counter counter) {
                LongPairCodec.store(monitor, counter);
                this.tick();
            }

            public final void commit(Counter counter) {
                CommitCodec.dispatch(monitor, counter);
                this.tick();
            }

            public final void discard(Counter counter) {
                DiscardCodec.dispatch(monitor, counter);
                this.tick();
            }

            private void flushSink() {
                flushFromSink(OpChannel.this);
                this.count = 0;
            }

            private void tick() {
                ++this.count;
                // With BATCH_SIZE 8 the eighth counted call flushes; a value of 1 or less flushes
                // after every call.
                if (this.count >= BATCH_SIZE) {
                    this.flushSink();
                }
            }
        };
    }

    /**
     * Create batched Reader
     *
     * @return batched Reader
     */
    public final RecordReader newReader(final Context rootNode, final Context[] nodes) {
        // The root context serves tags 5, 6, 7 and 21. Tags 9 to 12 use the current context, which
        // starts at nodes[0], so nodes must hold at least one entry.
        return new RecordReader() {
            private final Context context;
            private final Context[] contexts;
            private Context current;
            private int count;

            {
                this.count = 0;
                this.context = rootNode;
                this.contexts = nodes;
                this.current = nodes[0];
            }

            public final void read(DataInput dataInput) throws IOException {
                // The tag byte selects the codec, and each codec reads only its own payload. Tags
                // must therefore match the bytes the codecs write first, such as 9, 11, 12 and 19
                // in SingleOpCodec, PairOpCodec, KeyedValueCodec and PairArrayCodec.
                switch (dataInput.readByte()) {
                    case 0 -> {
                        IntArrayCodec.readArray(dataInput, monitor);
                        this.tickReader();
                    }
                    case 1 -> {
                        BeginPullCodec.readInts(dataInput, monitor);
                        this.tickReader();
                    }
                    case 2 -> {
                        // Tag 2 carries no payload and nothing after the tag is read; the same
                        // holds for tag 18.
                        NullCodec.register(monitor);
                        this.flushReader();
                    }
                    case 3 -> {
                        IntPairCodec.readIntPairs(dataInput, monitor);
                        this.flushReader();
                    }
                    case 4 -> {
                        IntPairArrayCodec.readPairs(dataInput, monitor);
                        this.tickReader();
                    }
                    case 5 -> {
                        ObjectCodec.INSTANCE.read(dataInput, monitor, this.context);
                        this.tickReader();
                    }
                    case 6 -> {
                        PairCodec.INSTANCE.read(dataInput, monitor, this.context);
                        this.tickReader();
                    }
                    case 7 -> {
                        RemoveItemCodec.INSTANCE.read(dataInput, monitor, this.context);
                        this.tickReader();
                    }
                    case 8 -> {
                        IntegerTagHandler.read(dataInput, monitor);
                        this.tickReader();
                    }
                    case 9 -> {
                        SingleOpCodec.INSTANCE.read(dataInput, monitor, this.current);
                        this.tickReader();
                    }
                    case 10 -> {
                        PairValueCodec.INSTANCE.read(dataInput, monitor, this.current);
                        this.tickReader();
                    }
                    case 11 -> {
                        PairOpCodec.INSTANCE.read(dataInput, monitor, this.current);
                        this.tickReader();
                    }
                    case 12 -> {
                        KeyedValueCodec.INSTANCE.read(dataInput, monitor, this.current);
                        this.tickReader();
                    }
                    case 13 -> {
                        DiscardCodec.readInto(dataInput, monitor);
                        this.tickReader();
                    }
                    case 14 -> {
                        NodeSerializer.read(dataInput, monitor);
                        this.tickReader();
                    }
                    case 15 -> {
                        LongPairCodec.readPair(dataInput, monitor);
                        this.tickReader();
                    }
                    case 16 -> {
                        CommitCodec.readInto(dataInput, monitor);
                        this.tickReader();
                    }
                    case 17 -> {
                        // Switches the context used by later tags 9 to 12 to the entry at the
                        // decoded index. An index outside contexts throws
                        // ArrayIndexOutOfBoundsException.
                        int idx = IntSerializer.read(dataInput, monitor);
                        this.current = this.contexts[idx];
                        this.tickReader();
                    }
                    case 18 -> {
                        EmptyTagHandler.write(monitor);
                        this.tickReader();
                    }
                    case 19 -> {
                        PairArrayCodec.readArray(dataInput, monitor);
                        this.flushReader();
                    }
                    case 20 -> {
                        IntPairArraySerializer.read(dataInput, monitor);
                        this.flushReader();
                    }
                    case 21 -> {
                        PairMessage.INSTANCE.read(dataInput, monitor, this.context);
                        this.tickReader();
                    }
                    // Any other tag stops reading with an Error, and the rest of the stream stays
                    // unread.
                    default -> throw new Error("Unknown message type");
                }
            }

            private void flushReader() {
                flushFromReader(OpChannel.this);
                // Resets the count whether the flush came from the count check or from tags 2, 3,
                // 19 or 20.
                this.count = 0;
            }

            private void tickReader() {
                ++this.count;
                if (this.count >= BATCH_SIZE) {
                    this.flushReader();
                }
            }
        };
    }

    /**
     * Create batched Task
     *
     * @param sink    target
     * @param scheduler scheduler
     * @return batched Task
     */
    public final Task newTask(Sink sink, TaskScheduler scheduler) {
        return new Task(scheduler, this) {
            // Each task creates its own cursor from monitor when constructed.
            public final Monitor.QueueCursor cursor = monitor.createCursor();
            public final Sink target = sink;
            private int phase;
            private Monitor.QueueCursor otherCursor;

            public final void execute() {
                // With phase 0 the cursor drains into target using the task's inherited priority;
                // otherwise otherCursor is passed as well.
                if (phase == 0) {
                    this.cursor.drain(this.target, priority);
                } else {
                    this.cursor.drain(this.target, priority, otherCursor);
                }
            }

            public final boolean isIdle() {
                // Idle means this task's cursor has no pending entries left.
                return this.cursor.pending() == 0;
            }
        };
    }

    /**
     * Sink flushes and reader flushes both end in flushBatch on the owning channel.
     */
    public static void flushFromSink(OpChannel channel) {
        channel.flushBatch();
    }

    public static void flushFromReader(OpChannel channel) {
        channel.flushBatch();
    }
}
