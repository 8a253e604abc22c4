package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class OpChannel extends BaseChannel {
    public final Engine2 engine;
    public static int BATCH_SIZE = 8;

    public OpChannel() {
        this.engine = new Engine2();
    }

    /**
     * Create batched Sink
     *
     * @return batched Sink
     */
    public final Sink newSink() {
        return new Sink() {
            private int count = 0;

            public final void writeArray(int[] arr) {
                IntArrayCodec.writeArray(engine, arr);
                this.tick();
            }

            public final void writeInts(int[] nbs) {
                IntArrayCodec2.store(engine, nbs);
                this.tick();
            }

            public final void writeNull() {
                NullCodec.register(engine);
                this.flushSink();
            }

            public final void writeIntPairs(int[][] pairs) {
                IntPairCodec.store(engine, pairs);
                this.flushSink();
            }

            public final void writeIntPairArray(int[][] nb) {
                IntPairArrayCodec.writeArrays(engine, nb);
                this.tick();
            }

            public final void writeObject(Object object) {
                ObjectCodec.writeObject(engine, object);
                this.tick();
            }

            public final void writePair(Object from, Object to) {
                PairCodec.writePair(engine, from, to);
                this.tick();
            }

            public final void writePairMessage(Object from, Object to) {
                PairMessage.writePair(engine, from, to);
                this.tick();
            }

            public final void writeValue(Object value) {
                ValueSerializer2.writeValue(engine, value);
                this.tick();
            }

            public final void writeTagInt(int i) {
                IntegerTagHandler.write(engine, i);
                this.tick();
            }

            public final void writeEmpty() {
                EmptyTagHandler.write(engine);
                this.tick();
            }

            public final void writePairArray(int[][] pairs) {
                PairArrayCodec.send(engine, pairs);
                this.flushSink();
            }

            public final void writeIntPairArrays(int[][] pairs) {
                IntPairArraySerializer.store(engine, pairs);
                this.flushSink();
            }

            public final void writeIntValue(int value) {
                IntSerializer.write(engine, value);
                this.tick();
            }

            public final void writeSingle(Object obj) {
                SingleOpCodec.send(engine, obj);
                this.tick();
            }

            public final void writeKeyValue(Counter key, Object value) {
                PairValueCodec.send(engine, key, value);
                this.tick();
            }

            public final void writePairOp(Counter key, Object from, Object to) {
                PairOpCodec.send(engine, key, from, to);
                this.tick();
            }

            public final void writeKeyedValue(Counter key, Object value) {
                KeyedValueCodec.send(engine, key, value);
                this.tick();
            }

            public final void writeNode(Counter obj) {
                NodeSerializer.write(engine, obj);
                this.tick();
            }

            public final void writeLongPair(Counter obj) {
                LongPairCodec.store(engine, obj);
                this.tick();
            }

            public final void writeLinkA(Counter obj) {
                LinkSerializerA.dispatch(engine, obj);
                this.tick();
            }

            public final void writeLinkB(Counter obj) {
                LinkSerializerB.dispatch(engine, obj);
                this.tick();
            }

            private void flushSink() {
                flushFromSink(OpChannel.this);
                this.count = 0;
            }

            private void tick() {
                ++this.count;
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
    public final MessageReader newReader(final Context first, final Context[] stack2) {
        return new MessageReader() {
            private final Context context;
            private final Context[] contexts;
            private Context current;
            private int count;

            {
                this.count = 0;
                this.context = first;
                this.contexts = stack2;
                this.current = stack2[0];
            }

            public final void read(DataInput dataInput) throws IOException {
                switch (dataInput.readByte()) {
                    case 0 -> {
                        IntArrayCodec.readArray(dataInput, engine);
                        this.tickReader();
                    }
                    case 1 -> {
                        IntArrayCodec2.readInts(dataInput, engine);
                        this.tickReader();
                    }
                    case 2 -> {
                        NullCodec.register(engine);
                        this.flushReader();
                    }
                    case 3 -> {
                        IntPairCodec.readIntPairs(dataInput, engine);
                        this.flushReader();
                    }
                    case 4 -> {
                        IntPairArrayCodec.readArrays(dataInput, engine);
                        this.tickReader();
                    }
                    case 5 -> {
                        ObjectCodec.INSTANCE.read(dataInput, engine, this.context);
                        this.tickReader();
                    }
                    case 6 -> {
                        PairCodec.INSTANCE.read(dataInput, engine, this.context);
                        this.tickReader();
                    }
                    case 7 -> {
                        ValueSerializer2.INSTANCE.read(dataInput, engine, this.context);
                        this.tickReader();
                    }
                    case 8 -> {
                        IntegerTagHandler.read(dataInput, engine);
                        this.tickReader();
                    }
                    case 9 -> {
                        SingleOpCodec.INSTANCE.read(dataInput, engine, this.current);
                        this.tickReader();
                    }
                    case 10 -> {
                        PairValueCodec.INSTANCE.read(dataInput, engine, this.current);
                        this.tickReader();
                    }
                    case 11 -> {
                        PairOpCodec.INSTANCE.read(dataInput, engine, this.current);
                        this.tickReader();
                    }
                    case 12 -> {
                        KeyedValueCodec.INSTANCE.read(dataInput, engine, this.current);
                        this.tickReader();
                    }
                    case 13 -> {
                        LinkSerializerB.readInto(dataInput, engine);
                        this.tickReader();
                    }
                    case 14 -> {
                        NodeSerializer.readNode(dataInput, engine);
                        this.tickReader();
                    }
                    case 15 -> {
                        LongPairCodec.readPair(dataInput, engine);
                        this.tickReader();
                    }
                    case 16 -> {
                        LinkSerializerA.readInto(dataInput, engine);
                        this.tickReader();
                    }
                    case 17 -> {
                        int idx = IntSerializer.readInt(dataInput, engine);
                        this.current = this.contexts[idx];
                        this.tickReader();
                    }
                    case 18 -> {
                        EmptyTagHandler.write(engine);
                        this.tickReader();
                    }
                    case 19 -> {
                        PairArrayCodec.readArray(dataInput, engine);
                        this.flushReader();
                    }
                    case 20 -> {
                        IntPairArraySerializer.readIntPairArray(dataInput, engine);
                        this.flushReader();
                    }
                    case 21 -> {
                        PairMessage.INSTANCE.read(dataInput, engine, this.context);
                        this.tickReader();
                    }
                    default -> throw new Error("Unknown message type");
                }
            }

            private void flushReader() {
                flushFromReader(OpChannel.this);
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
     * @param stream    target
     * @param scheduler scheduler
     * @return batched Task
     */
    public final Task newTask(Sink stream, TaskScheduler scheduler) {
        return new Task(scheduler, this) {
            public final Engine2.Channel channel = engine.newChannel();
            public final Sink target = stream;
            private int phase;
            private Engine2.QueueIterator iterator;

            public final void execute() {
                if (phase == 0) {
                    this.channel.send(this.target, priority);
                } else {
                    this.channel.send(this.target, priority, iterator);
                }
            }

            public final boolean isReady() {
                return this.channel.pendingCount() == 0;
            }
        };
    }

    public static void flushFromSink(OpChannel channel) {
        channel.flushBatch();
    }

    public static void flushFromReader(OpChannel channel) {
        channel.flushBatch();
    }
}
