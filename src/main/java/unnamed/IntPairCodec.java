/*
 * Serializes arrays of {first, second} int pairs for a Container. store and readIntPairs register
 * the array under the shared INSTANCE, write emits it from the cursor's current value, and apply
 * passes that array to sink.commitChanges.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntPairCodec implements OpCodec, Writer, BinaryReadable {
   public static final IntPairCodec INSTANCE = new IntPairCodec();

   public static void store(Container container, int[][] pairs) {
      container.add(INSTANCE, pairs);
   }

   public final void read(DataInput input, Container container, Context context) throws IOException {
      readIntPairs(input, container);
   }

   public static void readIntPairs(DataInput input, Container container) throws IOException {
      int count = input.readInt();
      // A negative count is rejected before any array is allocated.
      if(count < 0) {
         throw new IOException("bad pair count");
      }

      // Capacity starts at min(count, 16) and doubles as pairs arrive, capped at count, so a large
      // declared count only allocates as far as the stream really delivers pairs; with count 100
      // it grows 16, 32, 64, 100.
      int[][] pairs = new int[Math.min(count, 16)][];

      for(int i = 0; i < count; ++i) {
         if(i == pairs.length) {
            int[][] grown = new int[(int)Math.min((long)count, (long)pairs.length * 2L)][];
            System.arraycopy(pairs, 0, grown, 0, pairs.length);
            pairs = grown;
         }

         int first = input.readInt();
         int second = input.readInt();
         pairs[i] = new int[]{first, second};
      }

      // write emits pairs last to first, so reversing here restores their order. Count 0 or
      // 1 leaves the array unchanged.
      for(int low = 0, high = count - 1; low < high; ++low, --high) {
         int[] swap = pairs[low];
         pairs[low] = pairs[high];
         pairs[high] = swap;
      }

      container.add(IntPairCodec.INSTANCE, pairs);
   }

   public final void apply(Sink sink, Cursor cursor) {
      int[][] pairs = (int[][])cursor.current();
      sink.commitChanges(pairs);
   }

   public final void write(DataOutput output, Cursor cursor) throws IOException {
      // Emits tag byte 3 before the count. read starts at the count, so the tag is consumed before
      // read is called.
      output.writeByte(3);
      int[][] pairs = (int[][])cursor.current();
      int count = pairs.length;
      output.writeInt(count);

      // Pairs go out last to first.
      while(count-- > 0) {
         output.writeInt(pairs[count][0]);
         output.writeInt(pairs[count][1]);
      }

   }
}
