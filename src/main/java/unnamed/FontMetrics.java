/*
 * Glyph metrics for a bitmap font, read field by field from a DataInput. glyphIndex maps a
 * character to its slot in widths and offsets.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class FontMetrics {
   public int height;
   public int baseline;
   public char firstChar;
   public int maxWidth;
   public int rowGap;
   public int extraRowGap;
   public short[] widths;
   public short[] offsets;
   public byte[] bitmap;

   public final int glyphIndex(char ch) {
      int index = (ch & 255) - this.firstChar;
      if(index < 0) {
         return 0;
      } else {
         return index;
      }
   }

   public static FontMetrics read(DataInput input) throws IOException {
      FontMetrics metrics = new FontMetrics();
      metrics.height = input.readUnsignedShort();
      metrics.baseline = input.readUnsignedShort();
      metrics.firstChar = input.readChar();
      // This char is read and dropped so that the fields after it line up with the stream.
      input.readChar();
      metrics.maxWidth = input.readUnsignedShort();
      metrics.rowGap = input.readUnsignedShort();
      metrics.extraRowGap = input.readUnsignedShort();
      metrics.widths = ArrayUtil.readShorts(input);
      metrics.offsets = ArrayUtil.readShorts(input);
      metrics.bitmap = ArrayUtil.readBytes(input);
      return metrics;
   }
}
