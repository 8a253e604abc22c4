/*
 * Walks a BaseCurve with next() and projects each point onto the direction from the first
 * reference point to the second. Each line segment is checked with crosses, and the walk stops at
 * the first hit. Only segment types 0, 1, 4, 5 and 6 are accepted.
 */
package unnamed;

/**
 * Tests whether a path crosses a reference line, for pointer hit testing.
 */
public final class PathHitTester {
    /**
     * Walks the path and reports whether one of its segments crosses the
     * reference line given by the two points, using coordinates projected
     * onto the direction between them.
     *
     * @param curve  the curve to test
     * @param x      x of the first point
     * @param y      y of the first point
     * @param x2     x of the second point
     * @param y2     y of the second point
     * @return true if a crossing was found
     */
    public static boolean intersects(BaseCurve curve, int x, int y, int x2, int y2) {
        // Direction vector between the two points
        int dx = x2 - x, dy = y2 - y;
        // When the two reference points coincide this is 0, and crosses then never reports a hit.
        int lengthSq = FixedMath.mulFixed(dx, dx) + FixedMath.mulFixed(dy, dy);

        int prevU = 0, prevV = 0;
        // The loop stops as soon as one crossing is found, so this count is only ever 0 or 1.
        int crossCount = 0;
        int segType;

        // 0 sets the start point, 1 and 5 add a segment, 4 is ignored and 6 ends the walk
        while ((segType = curve.next()) != 6 && crossCount == 0) {
            switch (segType) {
                case 0:
                    // A move only sets the start of the next segment and is never tested itself.
                    prevU = FixedMath.mulFixed(curve.x - x, dx);
                    prevV = FixedMath.mulFixed(curve.y - y, dy);
                    break;

                case 1:
                case 5: {
                    int u = FixedMath.mulFixed(curve.x - x, dx);
                    int v = FixedMath.mulFixed(curve.y - y, dy);

                    // The sums give the position along the direction: a point at the first
                    // reference point sums to 0 and lies inside the range, while a point at the
                    // second sums to lengthSq and falls outside the half-open range.
                    boolean crossed = crosses(prevU - prevV, u - v, prevU + prevV, u + v, lengthSq);
                    crossCount += crossed ? 1 : 0;

                    prevU = u;
                    prevV = v;
                    break;
                }
                case 4:
                    break;
                default:
                    // Any other segment type ends the walk with an unchecked exception.
                    throw new RuntimeException();
            }
        }

        return crossCount != 0;
    }

    /**
     * Tests one segment: true if either projected sum lies within the range
     * given by lengthSq, or if the second sum does and PolygonUtil.crossesRay confirms the crossing.
     *
     * @param prevDiff difference of the previous point's projections
     * @param curDiff  difference of the current point's projections
     * @param prevSum  sum of the previous point's projections
     * @param curSum   sum of the current point's projections
     * @param lengthSq squared segment length for range check
     * @return true if the segment counts as a crossing
     */
    private static boolean crosses(int prevDiff, int curDiff, int prevSum, int curSum, int lengthSq) {
        // && binds tighter than ||, so crossesRay gates only the current-point test, and the
        // mirrored checks accept the range when lengthSq is negative.
        if (0 < lengthSq && 0 <= prevSum && prevSum < lengthSq
                || 0 > lengthSq && 0 >= prevSum && prevSum > lengthSq
                || (0 < lengthSq && 0 <= curSum && curSum < lengthSq
                || 0 > lengthSq && 0 >= curSum && curSum > lengthSq)
                && PolygonUtil.crossesRay(prevDiff, curDiff, prevSum, curSum)) {
            return true;
        }
        return false;
    }

}
