/*
 * Compares ints and longs as unsigned values: when the sign bits differ the signed test is
 * reversed, so -1 ranks above 1.
 */
package unnamed;

public final class SignCompare {
   private SignCompare() {
   }

   public static boolean isLessUnsigned(int x, int y) {
      if((x ^ y) >= 0) {
         return x < y;
      } else {
         return y < x;
      }
   }

   public static boolean isGreaterUnsigned(long x, long y) {
      if((x ^ y) >= 0L) {
         return x > y;
      } else {
         return y > x;
      }
   }
}
