/*
 * Flattens a cubic Bézier curve into line segments by forward differencing, as a BaseCurve read
 * through next(). init must run first: it sets the step count from the control-polygon leg lengths
 * and the difference terms in fixed point with 10 fraction bits. next() then walks the points and
 * returns 6 on every call once it is done.
 */
package unnamed;

public final class CurveBuffer extends BaseCurve {
   public int steps = 0;
   public int counter = 0;
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public int curX;
   public int curY;
   public int dx;
   public int dy;
   public int ddx;
   public int ddy;
   public int dddx;
   public int dddy;

   // Sets up forward differencing of a cubic curve in 10-bit fixed point.
   public final void init(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
      this.startX = x0;
      this.startY = y0;
      this.endX = x3;
      this.endY = y3;
      // The summed leg lengths are shifted down 10 bits, with a floor of 2 so there is always at
      // least one interior point.
      this.steps = FixedMath.hypotFixed(x1 - x0, y1 - y0) + FixedMath.hypotFixed(x2 - x1, y2 - y1) + FixedMath.hypotFixed(x3 - x2, y3 - y2) >> 10;
      if(this.steps < 2) {
         this.steps = 2;
      }

      this.counter = Integer.MIN_VALUE;
      int n = this.steps;
      int ax = (x1 - x0 << 10) / n;
      int ay = (y1 - y0 << 10) / n;
      int stepsSquared = n * this.steps;
      int bx = (x0 + x2 - (x1 << 1) << 10) / stepsSquared;
      int by = (y0 + y2 - (y1 << 1) << 10) / stepsSquared;
      int stepsCubed = stepsSquared * this.steps;
      int cx = (3 * (x1 - x2) - x0 + x3 << 10) / stepsCubed;
      int cy = (3 * (y1 - y2) - y0 + y3 << 10) / stepsCubed;
      this.curX = x0;
      this.curY = y0;
      // First difference of x0 + 3a·t + 3b·t² + c·t³ at t = 1/n; the second difference 6b/n² +
      // 6c/n³ and the constant third 6c/n³ follow.
      this.dx = 3 * (ax + bx) + cx;
      this.dy = 3 * (ay + by) + cy;
      int bx6 = bx * 6;
      int by6 = by * 6;
      int cx6 = cx * 6;
      int cy6 = cy * 6;
      this.ddx = bx6 + cx6;
      this.ddy = by6 + cy6;
      this.dddx = cx6;
      this.dddy = cy6;
   }

   // Emits the start point, the flattened segments, a close marker and then the end marker.
   public final int next() {
      switch(this.counter) {
      case Integer.MIN_VALUE:
         this.x = this.startX;
         this.y = this.startY;
         // The counter then runs through steps - 1 interior points, so case 0 ends the last of the
         // steps segments.
         this.counter = this.steps - 1;
         return 0;
      case -2:
         return 6;
      case -1:
         --this.counter;
         return 4;
      case 0:
         this.x = this.endX;
         this.y = this.endY;
         --this.counter;
         return 1;
      default:
         // Only the whole part of dx is added each step, so truncation errors build up; case 0
         // therefore emits endX/endY rather than curX.
         this.curX += this.dx >> 10;
         this.curY += this.dy >> 10;
         this.dx += this.ddx;
         this.dy += this.ddy;
         this.ddx += this.dddx;
         this.ddy += this.dddy;
         this.x = this.curX;
         this.y = this.curY;
         --this.counter;
         return 1;
      }
   }
}
