/*
 * Decodes signed big-endian values packed into one to three bytes, and byteCountFor gives how many
 * bytes each format code consumes so a caller can advance its offset.
 */
package unnamed;

public final class ByteReader {
   // Reads a big-endian value whose width and scaling depend on the format code
   public static int readPackedInt(int format, byte[] data, int offset) {
      switch(format) {
      case 0:
         // The byte is sign-extended and shifted left, so the low 8 bits are zero; for example,
         // byte 5 gives 1280 and byte -1 gives -256.
         return data[offset] << 8;
      case 1:
         return data[offset++] << 8 | data[offset] & 255;
      case 2:
         return data[offset++] << 16 | (data[offset] & 255) << 8;
      default:
         return data[offset++] << 16 | (data[offset++] & 255) << 8 | data[offset] & 255;
      }
   }

   public static int byteCountFor(int format) {
      switch(format) {
      case 0:
         return 1;
      case 1:
         return 2;
      case 2:
         return 2;
      default:
         return 3;
      }
   }
}
