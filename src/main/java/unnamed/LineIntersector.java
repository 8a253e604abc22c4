/*
 * Fixed-point line geometry built on FixedMath: crossProduct gives a turn direction, and intersect
 * stores the crossing of two unbounded lines in the public x and y.
 */
package unnamed;

public final class LineIntersector {
    public int x;
    public int y;

    LineIntersector() {
        this.x = 0;
        this.y = 0;
    }

    /**
     * The sign tells which way the path (x0,y0) → (x1,y1) → (x2,y2) turns.
     */
    public static int crossProduct(int x0, int y0, int x1, int y1, int x2, int y2) {
        return FixedMath.mulFixed(x2 - x1, y1 - y0) - FixedMath.mulFixed(y2 - y1, x1 - x0);
    }

    public final boolean intersect(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        int numerator = FixedMath.mulFixed(y0 - y2, x3 - x2) - FixedMath.mulFixed(x0 - x2, y3 - y2);
        int denominator = FixedMath.mulFixed(x1 - x0, y3 - y2) - FixedMath.mulFixed(y1 - y0, x3 - x2);
        // An integer denominator below 1 in magnitude is zero, meaning parallel or degenerate
        // lines; x and y then keep their previous values.
        if (FixedMath.absInt(denominator) < 1) {
            return false;
        }

        // numerator/denominator is the position along the first line and is not clamped, so
        // crossings beyond either segment's ends are still reported.
        this.x = x0 + FixedMath.divFixed(FixedMath.mulFixed(numerator, x1 - x0), denominator);
        this.y = y0 + FixedMath.divFixed(FixedMath.mulFixed(numerator, y1 - y0), denominator);
        return true;
    }
}
