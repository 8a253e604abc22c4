/*
 * Unpacks signed bit fields, most significant bit first, into values, which holds at most six, and
 * returns where the next read starts.
 */
package unnamed;

public final class BitUnpacker {
   public int[] values = new int[6];

   // Reads count fields of (bits + 1) bits each, most significant bit first, starting at offset.
   public final int decode(byte[] data, int offset, int bits, int count) {
      if(bits > 0) {
         ++bits;
         int current = data[offset++] & 0xff;
         int bitsLeft = 8;
         int value = 0;

         for(int index = 0; index < count; ++index) {
            int remaining = bits;

            do {
               int take = remaining < bitsLeft ? remaining : bitsLeft;
               remaining -= take;
               bitsLeft -= take;
               value = (value << take) | current >>> bitsLeft & (1 << take) - 1;
               // Shifting by -bits acts as shifting by 32 - bits, so the field's top bit becomes
               // the sign: with a bits argument of 3, field 1111 is -1 and is stored as -256 / 20
               // = -12.
               if(remaining == 0) {
                  // sign-extend the field, then scale it
                  this.values[index] = (value << -bits >> -bits << 8) / 20;
                  value = 0;
                  break;
               }

               if(bitsLeft == 0) {
                  current = data[offset++] & 0xff;
                  bitsLeft = 8;
               }
            } while(true);
         }
      } else {
         for(int index = 0; index < count; ++index) {
            this.values[index] = 0;
         }
      }

      // Points past the last byte touched, and that byte's unused bits are skipped; a positive
      // bits with count 0 still consumes one byte.
      return offset;
   }

   public BitUnpacker() {
   }
}
