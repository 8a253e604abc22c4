/*
 * Moves one Counter key plus one Operand value: write emits type byte 10, the key as two longs and
 * then the value's own bytes, and read rebuilds both, creating the value through the Context.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Codec for a Counter key followed by an Operand value (type byte 10).
 */
public final class PairValueCodec implements OpCodec, BinaryReadable {
    public static final PairValueCodec INSTANCE = new PairValueCodec();

    public static void send(Container container, Counter key, Object value) {
        container.add(INSTANCE, key, value);
    }

    public final void read(DataInput input, Container container, Context context) throws IOException {
        // The longs are read in the order write sends them, key.value first and then key.origin.
        Counter key = new Counter(input.readLong(), input.readLong());
        Operand value;
        (value = (Operand) context.createValue()).readFrom(input);
        container.add(INSTANCE, key, value);
    }

    public final void apply(Sink sink, Cursor cursor) {
        // The two current() calls are made in key-then-value order, matching how send stored them.
        sink.setEntry((Counter) cursor.current(), cursor.current());
    }

    public final void write(DataOutput output, Cursor cursor) throws IOException {
        output.writeByte(10);
        Counter key = (Counter) cursor.current();
        output.writeLong(key.value);
        output.writeLong(key.origin);
        ((Writable) cursor.current()).writeTo(output);
    }
}
