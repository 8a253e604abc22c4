/*
 * Integer fixed-point arithmetic at two scales. mulFixed and divFixed keep 8 fraction bits, while
 * mulFixed16, divFixed16, sqrtFixed and the trig functions keep 16. Sine and arcsine are computed
 * from polynomials, and cosine, tangent, arccosine, arctangent and atan2 are built on them.
 */
package unnamed;

// Angles are 16.16 fixed point radians: 102943 = pi/2, 205887 = pi, 411774 = 2pi
public final class FixedMath {
   private FixedMath() {
   }

   public static int mulFixed(int x, int y) {
      return (int)((long)x * (long)y >> 8);
   }

   public static int divFixed(int x, int y) {
      return (int)(((long)x << 16) / y >> 8);
   }

   public static int hypotFixed(int x, int y) {
      long sumSquares;
      if((sumSquares = (long)x * (long)x + (long)y * (long)y) == 0L) {
         return 0;
      } else {
         // Newton iteration for the square root of x*x + y*y, so the result has the same scale as
         // the inputs; it runs a fixed 12 rounds from a starting guess of roughly half of
         // sumSquares >> 8.
         long root = (sumSquares >> 8) + 256L >> 1;
         int iterations = 12;

         do {
            root = root + sumSquares / root >> 1;
         } while(--iterations != 0);

         return (int)root;
      }
   }

   public static int absInt(int x) {
      return x < 0?-x:x;
   }

   public static int addInt(int x, int y) {
      return x + y;
   }

   public static int subInt(int x, int y) {
      return x - y;
   }

   public static int mulFixed16(int x, int y) {
      return (int)((long)x * (long)y >> 16);
   }

   public static int divFixed16(int x, int y) {
      return (int)(((long)x << 32) / y >> 16);
   }

   public static int remainderInt(int x, int y) {
      return x % y;
   }

   public static int sqrtFixed(int x) {
      // Starts at (x + 1.0) / 2 and runs 8 Newton steps. For example, with x = 262144 (4.0) the
      // guess goes 163840, then 134348, moving toward 131072 (2.0).
      int root = x + 65536 >> 1;
      int iterations = 8;

      do {
         root = (int)((long)root + (((long)x << 32) / (long)root >> 16) >> 1);
      } while(--iterations != 0);

      return root;
   }

   public static int sinFixed(int angle) {
      int x = angle % 411774;
      boolean negative;
      if(negative = x < 0) {
         x = -x;
      }

      // Folds x into the first quarter turn by symmetry, flipping the sign for the third and
      // fourth quarters, so the odd polynomial below only sees 0 to pi/2.
      if(x >= 102943) {
         if(x < 205887) {
            x = 205887 - x;
         } else if(x < 308830) {
            x -= 205887;
            negative = !negative;
         } else {
            x = 411774 - x;
            negative = !negative;
         }
      }

      int square = (int)((long)x * (long)x >> 16);
      int result = (int)((long)x * (65536L + ((long)square * (((long)square * 498L >> 16) - 10881L) >> 16)) >> 16);
      return negative?-result:result;
   }

   public static int cosFixed(int angle) {
      return sinFixed(angle + 102943);
   }

   public static int tanFixed(int angle) {
      int sin = sinFixed(angle);
      int cos;
      if((cos = cosFixed(angle)) != 0) {
         return (int)(((long)sin << 32) / cos >> 16);
      } else {
         // With cos exactly 0, the result saturates at the int limit that matches the sign of sin.
         return sin < 0?Integer.MIN_VALUE:Integer.MAX_VALUE;
      }
   }

   public static int asinFixed(int x) {
      boolean negative;
      if(negative = x < 0) {
         x = -x;
      }

      int result = (int)(102943L - ((long)sqrtFixed(65536 - x) * (((long)x * (((long)x * (((long)x * -1228L >> 16) + 4866L) >> 16) - 13900L) >> 16) + 102939L) >> 16));
      return negative?-result:result;
   }

   public static int acosFixed(int x) {
      return 102943 - asinFixed(x);
   }

   public static int atanFixed(int x) {
      // Computes atan(x) as asin(x / sqrt(1 + x*x)).
      return asinFixed((int)(((long)x << 32) / sqrtFixed((int)(65536L + ((long)x * (long)x >> 16))) >> 16));
   }

   public static int atan2Fixed(int y, int x) {
      if(y == 0) {
         // With y = 0 the result is 0 unless x is negative; this includes x = 0.
         return x < 0?205887:0;
      } else if(x == 0) {
         return y > 0?102943:-102943;
      } else {
         int ratio = (int)(((long)y << 32) / x >> 16);
         int angle = atanFixed(ratio < 0?-ratio:ratio);
         if(x > 0) {
            if(y > 0) {
               return angle;
            } else {
               // Example: y = -1 and x = -1 give ratio 1 and angle pi/4, and the last branch
               // returns pi/4 - pi = -3pi/4.
               return -angle;
            }
         } else if(y > 0) {
            return 205887 - angle;
         } else {
            return angle - 205887;
         }
      }
   }
}
