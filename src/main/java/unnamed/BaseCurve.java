/*
 * Holds one path segment at a time: a caller calls next until it returns 6, and after each call
 * reads only the coordinate fields that the returned type uses.
 */
package unnamed;

/**
 * A path walked one segment at a time: next() returns the segment type (0 move, 1 line, 2 quad,
 * 3 cubic, 4 open subpath end, 5 closed subpath end, 6 end of path) and leaves its points here.
 * x,y is point 0; a quad uses points 1 and 2, a cubic points 1 to 3.
 */
public abstract class BaseCurve {
    public int x, y, x1, y1, x2, y2, x3, y3;

    public abstract int next();
}
