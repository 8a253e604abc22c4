package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ValueSerializer2 implements OpCodec, BinaryReadable {

  public static final ValueSerializer2 INSTANCE = new ValueSerializer2();

  public static void writeValue(Container dc, Object b) {
    dc.add(INSTANCE, b);
  }

  public final void read(DataInput is, Container dc, Context mc)
    throws IOException {
    Operand op = (Operand)mc.next();
    op.readFrom(is);
    dc.add(INSTANCE, op);
  }

  public final void apply(Sink sw, Cursor cr) {
    sw.removeItem(cr.current());
  }

  /**
   * Tag byte 7 precedes the payload. read() does not consume it, so the caller must already have
   * read it.
   */
  public final void write(DataOutput os, Cursor cr)
    throws IOException {
    os.writeByte(7);
    ((Writable)cr.current()).writeTo(os);
  }
}
