package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SingleOpCodec implements OpCodec, BinaryReadable {
    public static final SingleOpCodec INSTANCE = new SingleOpCodec();

    public static void send(Container sink, Object single) {
        sink.add(INSTANCE, single);
    }

    public final void read(DataInput dataInput, Container sink, Context scope) throws IOException {
        Operand next = (Operand) scope.next();
        next.readFrom(dataInput);
        sink.add(INSTANCE, next);
    }

    public final void apply(Sink sink, Cursor cursor) {
        Object next = cursor.current();
        sink.setValue(next);
    }

    public final void write(DataOutput dataOutput, Cursor cursor) throws IOException {
        dataOutput.writeByte(9);
        Writable next = (Writable) cursor.current();
        next.writeTo(dataOutput);
    }
}
