/*
 * Encodes and decodes a message of one key and two values with tag 11, applied through
 * Sink.setEntryPair. The key travels as one long, followed by first and then second in their own
 * serialised form.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class PairOpCodec implements OpCodec, BinaryReadable {
    public static final PairOpCodec INSTANCE = new PairOpCodec();

    public static void send(Container container, Counter key, Object first, Object second) {
        container.add(INSTANCE, key, first, second);
    }

    public final void read(DataInput dataInput, Container container, Context context) throws IOException {
        // The reader has already consumed the tag. Both values come from the same context and are
        // read in write order, first then second.
        Counter key = new Counter(dataInput.readLong(), -1L);
        Operand first = (Operand) context.createValue();
        Operand second = (Operand) context.createValue();
        first.readFrom(dataInput);
        second.readFrom(dataInput);
        container.add(INSTANCE, key, first, second);
    }

    public final void apply(Sink sink, Cursor cursor) {
        // Items are taken in the order send stores them: key, first, second.
        Counter key = (Counter) cursor.current();
        Object first = cursor.current();
        Object second = cursor.current();
        sink.setEntryPair(key, first, second);
    }

    public final void write(DataOutput dataOutput, Cursor cursor) throws IOException {
        dataOutput.writeByte(11);
        Counter key = (Counter) cursor.current();
        dataOutput.writeLong(key.value);
        Writable first = (Writable) cursor.current();
        first.writeTo(dataOutput);
        Writable second = (Writable) cursor.current();
        second.writeTo(dataOutput);
    }
}
