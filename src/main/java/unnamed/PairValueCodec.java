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
        connection.enqueue(INSTANCE, count, obj);
    }

    public final void read(DataInput is, Container connection, Context context) throws IOException {
        Counter count = new Counter(is.readLong(), is.readLong());
        Operand obj;
        (obj = (Operand) context.createValue()).readFrom(is);
        connection.enqueue(INSTANCE, count, obj);
    }

    public final void apply(Sink out, Cursor cursor) {
        out.setEntry((Counter) cursor.next(), cursor.next());
    }

    public final void write(DataOutput os, Cursor cursor) throws IOException {
        os.writeByte(10);
        Counter count = (Counter) cursor.next();
        os.writeLong(count.value);
        os.writeLong(count.origin);
        ((Writable) cursor.next()).writeTo(os);
    }
}
