package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SingleOpCodec implements OpCodec, BinaryReadable {
    public static final SingleOpCodec INSTANCE = new SingleOpCodec();

    public static void send(Container sink, Object value) {
        sink.add(INSTANCE, value);
    }

    public final void read(DataInput dataInput, Container sink, Context scope) throws IOException {
        Operand value = (Operand) scope.next();
        value.readFrom(dataInput);
        sink.add(INSTANCE, value);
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
