package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Codec for a Counter key followed by an Operand value (type byte 10).
 */
public final class PairValueCodec implements OpCodec, BinaryReadable {
    public static final PairValueCodec INSTANCE = new PairValueCodec();

    public static void send(Container connection, Counter count, Object obj) {
        connection.add(INSTANCE, count, obj);
    }

    public final void read(DataInput is, Container connection, Context context) throws IOException {
        Counter count = new Counter(is.readLong(), is.readLong());
        Operand obj;
        (obj = (Operand) context.next()).readFrom(is);
        connection.add(INSTANCE, count, obj);
    }

    public final void apply(Sink out, Cursor cursor) {
        out.setEntry((Counter) cursor.current(), cursor.current());
    }

    public final void write(DataOutput os, Cursor cursor) throws IOException {
        os.writeByte(10);
        Counter count = (Counter) cursor.current();
        os.writeLong(count.value);
        os.writeLong(count.origin);
        ((Writable) cursor.current()).writeTo(os);
    }
}
