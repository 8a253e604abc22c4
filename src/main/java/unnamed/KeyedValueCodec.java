/*
 * Encodes and decodes a keyed-value message with tag 12, applied through Sink.addEntry. The key
 * travels as one long, followed by the value's own serialised form. read, apply and write must
 * take items in the order send stores them: key, then value.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class KeyedValueCodec implements OpCodec, BinaryReadable {
    public static final KeyedValueCodec INSTANCE = new KeyedValueCodec();

    public static void send(Container container, Counter key, Object value) {
        container.add(INSTANCE, key, value);
    }

    public final void read(DataInput dataInput, Container container, Context context) throws IOException {
        // The reader has already consumed the tag byte. The key is rebuilt with -1L as its second
        // Counter argument.
        Counter key = new Counter(dataInput.readLong(), -1L);
        Operand value = (Operand) context.createValue();
        value.readFrom(dataInput);
        container.add(INSTANCE, key, value);
    }

    public final void apply(Sink sink, Cursor cursor) {
        Counter key = (Counter) cursor.current();
        Object value = cursor.current();
        sink.addEntry(key, value);
    }

    public final void write(DataOutput dataOutput, Cursor cursor) throws IOException {
        dataOutput.writeByte(12);
        Counter key = (Counter) cursor.current();
        dataOutput.writeLong(key.value);
        Writable value = (Writable) cursor.current();
        value.writeTo(dataOutput);
    }
}
