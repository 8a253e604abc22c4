/*
 * Reads a block as three big-endian ints (width, height, byte count) followed by exactly that many
 * bytes, which readFully blocks for or fails on with EOFException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DataBlock {
   public int width;
   public int height;
   public byte[] data;

   public static DataBlock readFrom(DataInputStream stream) throws IOException {
      DataBlock block = new DataBlock();
      block.width = stream.readInt();
      block.height = stream.readInt();
      int length = stream.readInt();
      block.data = new byte[length];
      stream.readFully(block.data, 0, length);
      return block;
   }

   public DataBlock() {
   }
}
