/*
 * Serialises a removeItem op: read builds the operand from the Context's type, write emits it
 * behind tag 7, and apply passes it to Sink.removeItem.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class RemoveItemCodec implements OpCodec, BinaryReadable {

  public static final RemoveItemCodec INSTANCE = new RemoveItemCodec();

  /**
   * writeValue adds a value that is already built, without reading anything.
   */
  public static void writeValue(Container container, Object value) {
    container.add(INSTANCE, value);
  }

  public final void read(DataInput input, Container container, Context context)
    throws IOException {
    // The node type decides the operand's class; readFrom then fills that operand from the input.
    Operand operand = (Operand)context.createValue();
    operand.readFrom(input);
    container.add(INSTANCE, operand);
  }

  public final void apply(Sink sink, Cursor cursor) {
    sink.removeItem(cursor.current());
  }

  /**
   * Tag byte 7 precedes the payload. read() does not consume it, so the caller must already have
   * read it.
   */
  public final void write(DataOutput output, Cursor cursor)
    throws IOException {
    output.writeByte(7);
    ((Writable)cursor.current()).writeTo(output);
  }
}
