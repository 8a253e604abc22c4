/*
 * Encodes and decodes a single-value message with tag 9, applied through Sink.setValue. The
 * payload is only the value's own serialised form.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SingleOpCodec implements OpCodec, BinaryReadable {
    public static final SingleOpCodec INSTANCE = new SingleOpCodec();

    public static void send(Container container, Object value) {
        container.add(INSTANCE, value);
    }

    public final void read(DataInput dataInput, Container container, Context context) throws IOException {
        // The value object comes from the context the caller passes, which for tag 9 is the
        // reader's current context.
        Operand value = (Operand) context.createValue();
        value.readFrom(dataInput);
        container.add(INSTANCE, value);
    }

    public final void apply(Sink sink, Cursor cursor) {
        Object value = cursor.current();
        sink.setValue(value);
    }

    public final void write(DataOutput dataOutput, Cursor cursor) throws IOException {
        dataOutput.writeByte(9);
        Writable value = (Writable) cursor.current();
        value.writeTo(dataOutput);
    }
}
