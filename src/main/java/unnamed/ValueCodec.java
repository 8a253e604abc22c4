/*
 * Abstract handler for one kind of value: it creates, copies, reads, writes and compares values
 * and reports a one-byte type code. The static read maps code 1 to StringCodec.INSTANCE and code 2
 * to ArraySerializer.INSTANCE and rejects any other code. The static write emits
 * codec.getTypeCode(), so read accepts it only when that code is 1 or 2.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class ValueCodec {
   public abstract Object createValue();

   public abstract Object copy(Object value);

   public abstract Object readValue(DataInput input) throws IOException;

   public abstract void writeValue(Object value, DataOutput output) throws IOException;

   public abstract int compare(Object first, Object second);

   public abstract byte getTypeCode();

   public static ValueCodec read(DataInput input) throws IOException {
      switch(input.readByte()) {
      case 1:
         return StringCodec.INSTANCE;
      case 2:
         return ArraySerializer.INSTANCE;
      default:
         throw new IOException("bad object type");
      }
   }

   public static void write(ValueCodec codec, DataOutput output) throws IOException {
      output.write(codec.getTypeCode());
   }
}
