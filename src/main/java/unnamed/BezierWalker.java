/*
 * Walks a quadratic Bézier curve by forward differencing in fixed point. setCurve stores the end
 * points, picks a step count and seeds the first and second differences. Each next() call then
 * yields the exact start point, steps - 1 accumulated interior points, the exact end point and
 * then final states. setCurve must come before next(), because a fresh walker only reports the
 * final states.
 */
package unnamed;

public final class BezierWalker extends BaseCurve {

    public int steps;
    /// steps left; Integer.MIN_VALUE before the start point, 0 emits the end point, -1 and -2 are the final states
    public int remaining;
    public int startX, startY;
    public int endX, endY;
    public int curX, curY;
    public int dx, dy;
    public int ddx, ddy;

    /**
     * Creates an idle walker.
     */
    public BezierWalker() {
        this.reset();
    }

    /**
     * Puts the walker into its idle state.
     */
    private void reset() {
        this.steps = 0;
        this.remaining = -1;
    }

    /**
     * Initialises the FDE iteration state for the three control points.
     *
     * @param pX0 start X
     * @param pY0 start Y
     * @param pX1 control X
     * @param pY1 control Y
     * @param pX2 end X
     * @param pY2 end Y
     */
    public final void setCurve(
            int pX0, int pY0, int pX1, int pY1,
            int pX2, int pY2
    ) {
        this.startX = pX0;
        this.startY = pY0;
        this.endX = pX2;
        this.endY = pY2;

        // The step count is the two control-polygon leg lengths from FixedMath.hypotFixed, summed,
        // shifted right by 10 and clamped to at least 2, so every curve gets at least one interior
        // point.
        this.steps = (FixedMath.hypotFixed(pX1 - pX0, pY1 - pY0)
                + FixedMath.hypotFixed(pX2 - pX1, pY2 - pY1) >> 10);
        if (this.steps < 2) this.steps = 2;
        this.remaining = Integer.MIN_VALUE;

        // The differences carry 10 fractional bits. For x with steps 4 and control x 0, 8, 0: X =
        // -16384 / 16 = -1024, dx = -1024 + 16384 / 4 = 3072, ddx = -2048.
        int X = pX0 + pX2 - (pX1 << 1) << 10;
        int Y = pY0 + pY2 - (pY1 << 1) << 10;
        X /= this.steps * this.steps;
        Y /= this.steps * this.steps;
        this.curX = pX0;
        this.curY = pY0;
        this.dx = X + (pX1 - pX0 << 11) / this.steps;
        this.dy = Y + (pY1 - pY0 << 11) / this.steps;
        this.ddx = X << 1;
        this.ddy = Y << 1;
    }

    /**
     * Advances the walker and stores the new position in x and y.
     *
     * @return 0 for the start point, 1 for each following point,
     *         4 once after the end point, then 6
     */
    public final int next() {
        switch (this.remaining) {
            case Integer.MIN_VALUE -> {
                this.x = this.startX;
                this.y = this.startY;
                this.remaining = this.steps - 1;
                return 0;
            }
            case 0 -> {
                this.x = this.endX;
                this.y = this.endY;
                --this.remaining;
                return 1;
            }
            case -1 -> {
                --this.remaining;
                return 4;
            }
            case -2 -> {
                return 6;
            }
        }
        // dx >> 10 truncates at each step. In the example the interior points are 3, 4 and 3,
        // matching the exact curve at t = 1/4, 1/2 and 3/4. The end point comes from endX rather
        // than from accumulation, so rounding drift never reaches it.
        this.curX += this.dx >> 10;
        this.curY += this.dy >> 10;
        this.dx += this.ddx;
        this.dy += this.ddy;
        this.x = this.curX;
        this.y = this.curY;
        --this.remaining;
        return 1;
    }
}
