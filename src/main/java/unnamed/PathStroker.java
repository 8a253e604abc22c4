/*
 * Turns an input path into the outline of its stroke and hands it out, like any BaseCurve, one
 * point per next() call in the inherited x and y. feed installs the source and sets state 7.
 * next() then pulls one subpath at a time into SubpathCollector as (x, y, segment length) triples
 * and runs a state machine over it. An open subpath gets a start cap, joins forward, an end cap,
 * then joins back along the other side. A closed subpath gets two rounds of joins and no caps.
 * Each cap or join fills PointBuffer, which state 6 drains before resuming returnState.
 */
package unnamed;

public final class PathStroker extends BaseCurve {
    /**
     * 1 extends each end by the half-width, 2 rounds it, and any other value, including the
     * default 0, ends flat at the point.
     */
    public int capMode;
    public int joinType;
    public int innerBevel;
    /**
     * Half the stroke width given to setWidth; every offset, cap radius and limit distance is
     * scaled by it.
     */
    public int width;
    public int miterLimit;
    public int innerMiterLimit;
    /**
     * State 0 checks a fresh subpath, 1 and 2 emit the start and end caps, 3 walks joins forward,
     * 4 and 5 walk them backward, 6 drains PointBuffer, and 7 fetches the next subpath.
     */
    public int state;
    /**
     * The state that state 6 resumes once PointBuffer is empty.
     */
    public int returnState;
    /**
     * Index of the current vertex's triple in SubpathCollector.points, so it moves in steps of 3.
     */
    public int segmentIndex;
    /**
     * Read position in PointBuffer.points, advancing by 2 for each point handed out.
     */
    public int pointIndex;
    public PathResolver strokeSource;
    public SubpathCollector subpathCollector;
    public PointBuffer pointBuffer;
    public LineIntersector lineIntersector;

    public final void setWidth(int w) {
        // Example: setWidth(256) stores 128, the constructor's default.
        width = w >> 1;
    }

    public PathStroker() {
        this.state = 0;
        this.capMode = 0;
        this.joinType = 0;
        this.innerBevel = 1;
        this.segmentIndex = 0;
        this.pointIndex = 0;
        this.width = 128;
        this.miterLimit = 1024;
        this.innerMiterLimit = 0x104;
        this.strokeSource = new PathResolver();
        this.subpathCollector = new SubpathCollector();
        this.pointBuffer = new PointBuffer();
        this.lineIntersector = new LineIntersector();
    }

    public final void feed(BaseCurve curve) {
        this.state = 7;
        this.strokeSource.setPath(curve);
    }

    @Override
    public final int next() {
        // cmd starts at 1 on every call and is set to 0 only where an outline begins, so the first
        // point of each outline is returned with 0 and later points with 1.
        int cmd = 1;

        if (this.state == 7) {
            // Command 6 from the source ends the stroke and is passed straight through.
            if ((cmd = this.strokeSource.next()) == 6) {
                return 6;
            }
            // collect begins at the source's current point, so it has to run right after next()
            // has positioned the source.
            this.subpathCollector.collect(this.strokeSource, cmd);
            this.state = 0;
        }

        // The break paths out of the switch (state 0 with a short subpath, and state 7) set cmd to
        // 4 and end the call. continue dispatches on the new state without returning.
        while (cmd != 4 && cmd != 5) {
            switch (this.state) {
                case 0:
                    // An open subpath needs at least two kept points (count 6) and a closed one
                    // needs three (count 9); shorter ones are skipped and the call returns 4.
                    if (this.subpathCollector.count < 6 + (this.subpathCollector.closed ? 3 : 0)) {
                        this.state = 7;
                        break;
                    }
                    this.state = (this.subpathCollector.closed ? 3 : 1);
                    cmd = 0;
                    this.segmentIndex = 0;
                    this.pointIndex = 0;
                    continue;
                case 1:
                    // Start cap at point 0, facing point 1, using points[2], the stored length of
                    // the first segment.
                    this.emitCap(this.subpathCollector.points[0], this.subpathCollector.points[1], this.subpathCollector.points[3], this.subpathCollector.points[4], this.subpathCollector.points[2]);
                    this.returnState = 3;
                    this.state = 6;
                    // Point 0 already has its cap, so forward joins begin at the second vertex.
                    this.segmentIndex = 3;
                    this.pointIndex = 0;
                    continue;
                case 2:
                    // The previous point is passed as the direction point, so the same cap formula
                    // reaches outward past the end. returnState 5 then continues the same outline
                    // back along the other side.
                    this.emitCap(this.subpathCollector.points[this.subpathCollector.count - 3 + 0], this.subpathCollector.points[this.subpathCollector.count - 3 + 1], this.subpathCollector.points[this.subpathCollector.count - 6 + 0], this.subpathCollector.points[this.subpathCollector.count - 6 + 1], this.subpathCollector.points[this.subpathCollector.count - 6 + 2]);
                    this.returnState = 5;
                    this.state = 6;
                    this.pointIndex = 0;
                    continue;
                case 3: {
                    if (this.subpathCollector.closed) {
                        // A closed subpath joins every vertex; an open one stops before its last
                        // point, which gets the end cap instead.
                        if (this.segmentIndex >= this.subpathCollector.count) {
                            this.state = 4;
                            continue;
                        }
                    } else if (this.segmentIndex >= this.subpathCollector.count - 3) {
                        this.state = 2;
                        continue;
                    }

                    int prev;
                    int following;
                    // Neighbours wrap around: vertex 0 pairs with the last point and the last
                    // vertex with point 0. Only closed subpaths reach these indices.
                    if (this.segmentIndex == 0) {
                        prev = this.subpathCollector.count - 3;
                        following = 3;
                    } else if (this.segmentIndex == this.subpathCollector.count - 3) {
                        prev = this.segmentIndex - 3;
                        following = 0;
                    } else {
                        prev = this.segmentIndex - 3;
                        following = this.segmentIndex + 3;
                    }

                    // The arguments are the previous point, this vertex and the next point, then
                    // the incoming and outgoing segment lengths, each kept in the third slot of
                    // the triple where that segment starts.
                    this.emitJoin(this.subpathCollector.points[prev + 0], this.subpathCollector.points[prev + 1], this.subpathCollector.points[this.segmentIndex + 0], this.subpathCollector.points[this.segmentIndex + 1], this.subpathCollector.points[following + 0], this.subpathCollector.points[following + 1], this.subpathCollector.points[prev + 2], this.subpathCollector.points[this.segmentIndex + 2]);
                    this.segmentIndex += 3;
                    this.returnState = this.state;
                    this.state = 6;
                    this.pointIndex = 0;
                    continue;
                }
                case 4:
                    // A closed subpath's second outline starts afresh with command 0, then falls
                    // through into the backward walk.
                    this.state = 5;
                    cmd = 0;
                case 5: {
                    // walk back along the other side of the subpath
                    if (this.segmentIndex <= (this.subpathCollector.closed ? 0 : 3)) {
                        this.state = 7;
                        continue;
                    }
                    this.segmentIndex -= 3;
                    int prev;
                    int following;
                    if (this.segmentIndex == 0) {
                        prev = this.subpathCollector.count - 3;
                        following = 3;
                    } else if (this.segmentIndex == this.subpathCollector.count - 3) {
                        prev = this.segmentIndex - 3;
                        following = 0;
                    } else {
                        prev = this.segmentIndex - 3;
                        following = this.segmentIndex + 3;
                    }

                    // This is the state 3 join with neighbours and lengths swapped, so the offsets
                    // land on the opposite side of the path.
                    this.emitJoin(this.subpathCollector.points[following + 0], this.subpathCollector.points[following + 1], this.subpathCollector.points[this.segmentIndex + 0], this.subpathCollector.points[this.segmentIndex + 1], this.subpathCollector.points[prev + 0], this.subpathCollector.points[prev + 1], this.subpathCollector.points[this.segmentIndex + 2], this.subpathCollector.points[prev + 2]);
                    this.pointIndex = 0;
                    this.returnState = this.state;
                    this.state = 6;
                    continue;
                }
                case 6:
                    // hand out the buffered points one per call, then resume
                    if (this.pointIndex >= this.pointBuffer.count) {
                        this.state = this.returnState;
                        continue;
                    }
                    // The point leaves through the inherited x and y, and cmd is returned as 0 or
                    // 1.
                    this.x = this.pointBuffer.points[this.pointIndex + 0];
                    this.y = this.pointBuffer.points[this.pointIndex + 1];
                    this.pointIndex += 2;
                    return cmd;
                case 7:
                    break;
                default:
                    continue;
            }
            cmd = 4;
        }
        return cmd;
    }

    /**
     * Adds an arc around the vertex (x, y) from offset (x1, y1) to offset (x2, y2), with the
     * half-width as radius.
     */
    private void emitRoundJoin(int x, int y, int x1, int y1, int x2, int y2) {
        int distance;
        // Offsets less than 0x100 apart skip the arc. The start point is always added, and the end
        // point only when it lies more than 0x40 away, so near-identical offsets give one point.
        if ((distance = FixedMath.hypotFixed(x2 - x1, y2 - y1)) < 0x100) {
            this.pointBuffer.add(x + x1, y + y1);
            if (distance > 0x40) {
                this.pointBuffer.add(x + x2, y + y2);
            }

            return;
        }

        int start = FixedMath.atan2Fixed(y1 << 8, x1 << 8);
        int end = FixedMath.atan2Fixed(y2 << 8, x2 << 8);
        int diff;
        // cw is 1 when start exceeds end by less than 205887 angle units; the arc then steps with
        // decreasing angle, and otherwise with increasing angle.
        int cw = (diff = start - end) > 0 && diff < 205887 ? 1 : 0;

        int radius;
        if ((radius = this.width << 8) < 0) {
            radius = -radius;
        }

        // The angle step is divFixed16 of 0x10000 by the radius, so wider strokes sample the arc
        // more finely.
        int da = FixedMath.absInt(FixedMath.divFixed16(0x10000, radius));
        new StringBuffer().append("da = ").append(da);
        if (cw == 0) {
            if (start > end) {
                // Adding 411774 lifts end above start so the increasing loop can finish; the other
                // branch subtracts it for the same reason.
                end += 411774;
            }

            for (; start < end; start += da) {
                this.pointBuffer.add(x + (FixedMath.mulFixed16(FixedMath.cosFixed(start), radius) >> 8), y + (FixedMath.mulFixed16(FixedMath.sinFixed(start), radius) >> 8));
            }
        } else {
            if (start < end) {
                end -= 411774;
            }

            for (; start > end; start -= da) {
                this.pointBuffer.add(x + (FixedMath.mulFixed16(FixedMath.cosFixed(start), radius) >> 8), y + (FixedMath.mulFixed16(FixedMath.sinFixed(start), radius) >> 8));
            }
        }

        // The exact end offset closes the arc, since stepping by da seldom lands on end.
        this.pointBuffer.add(x + x2, y + y2);
    }

    /**
     * Fills PointBuffer with the cap at (x, y), where (px, py) is the neighbouring point and
     * length is the distance between the two.
     */
    private void emitCap(int x, int y, int px, int py, int length) {
        this.pointBuffer.clear();
        // (sx, sy) is the perpendicular offset with half-width length, applied as (+sx, -sy) on
        // one side and (-sx, +sy) on the other.
        int sx = FixedMath.divFixed(FixedMath.mulFixed(this.width, py - y), length);
        int sy = FixedMath.divFixed(FixedMath.mulFixed(this.width, px - x), length);
        int ex = 0;
        int ey = 0;
        // Square caps shift both side points by (ex, ey), the half-width along the segment, away
        // from (px, py).
        if (this.capMode == 1) {
            ex = sy;
            ey = sx;
        }

        if (this.capMode == 2) {
            int angle;
            // Round caps sweep 205887 angle units from the angle atan2Fixed gives for (-sx, sy),
            // then finish exactly at (x + sx, y - sy).
            int end = (angle = FixedMath.atan2Fixed(sy << 8, -sx << 8)) + 205887;
            int da = FixedMath.absInt(FixedMath.divFixed16(0x10000, this.width << 8));
            for (; angle < end; angle += da) {
                this.pointBuffer.add(x + (FixedMath.mulFixed16(FixedMath.cosFixed(angle), this.width << 8) >> 8), y + (FixedMath.mulFixed16(FixedMath.sinFixed(angle), this.width << 8) >> 8));
            }

            this.pointBuffer.add(x + sx, y - sy);
        } else {
            this.pointBuffer.add(x - sx - ex, y + sy - ey);
            this.pointBuffer.add(x + sx - ex, y - sy - ey);
        }
    }

    private void emitJoin(int x, int y, int x1, int y1, int x2, int y2, int len0, int len1) {
        // (sx, sy) and (ex, ey) are the half-width normals of the incoming and outgoing segments,
        // in the same (+x, -y) convention the caps use.
        int sx = FixedMath.divFixed(FixedMath.mulFixed(this.width, y1 - y), len0);
        int sy = FixedMath.divFixed(FixedMath.mulFixed(this.width, x1 - x), len0);
        int ex = FixedMath.divFixed(FixedMath.mulFixed(this.width, y2 - y1), len1);
        int ey = FixedMath.divFixed(FixedMath.mulFixed(this.width, x2 - x1), len1);
        this.pointBuffer.clear();
        // A positive cross product picks one turn direction. That side ignores joinType, uses
        // innerMiterLimit as the limit and bevels only when innerBevel is 1.
        if ((LineIntersector.crossProduct(x, y, x1, y1, x2, y2)) > 0) {
            this.emitMiterJoin(x, y, x1, y1, x2, y2, sx, sy, ex, ey, this.innerMiterLimit, this.innerBevel == 1);
        } else {
            // joinType 0 clips at miterLimit, 1 bevels past it, 2 is round, and any other
            // value bevels outright.
            switch (this.joinType) {
                case 0:
                    this.emitMiterJoin(x, y, x1, y1, x2, y2, sx, sy, ex, ey, this.miterLimit, false);
                    break;
                case 1:
                    this.emitMiterJoin(x, y, x1, y1, x2, y2, sx, sy, ex, ey, this.miterLimit, true);
                    break;
                case 2:
                    // Offsets go in with y negated because emitRoundJoin adds them to the vertex
                    // as given.
                    this.emitRoundJoin(x1, y1, sx, -sy, ex, -ey);
                    break;
                default:
                    this.pointBuffer.add(x1 + sx, y1 - sy);
                    // The bevel's second point is dropped when the two offsets lie within 0x40 of
                    // each other.
                    if (FixedMath.hypotFixed(ex - sx, ey - sy) > 0x40) {
                        this.pointBuffer.add(x1 + ex, y1 - ey);
                    }
            }
        }
    }

    /**
     * Finds where the two offset edges meet and adds a miter tip, a clipped miter or a bevel to
     * PointBuffer.
     */
    private void emitMiterJoin(int ox, int oy, int x1, int y1, int x2, int y2, int n0x, int n0y, int n1x, int n1y, int limit, boolean bevel) {
        // One offset edge runs from (ox, oy) to the vertex along n0; the other runs from the
        // vertex to (x2, y2) along n1.
        if (!this.lineIntersector.intersect(ox + n0x, oy - n0y, x1 + n0x, y1 - n0y, x1 + n1x, y1 - n1y, x2 + n1x, y2 - n1y)) {
            // For parallel edges, nearly equal normals give a single point. Otherwise the join is
            // a bevel, or both side points pushed along by limit.
            if (FixedMath.hypotFixed(n1x - n0x, -n1y + n0y) < FixedMath.mulFixed(this.width, 6)) {
                this.pointBuffer.add(x1 + n0x, y1 - n0y);
            } else if (bevel) {
                this.pointBuffer.add(x1 + n0x, y1 - n0y);
                this.pointBuffer.add(x1 + n1x, y1 - n1y);
            } else {
                this.pointBuffer.add(x1 + n0x + FixedMath.mulFixed(n0y, limit), y1 - n0y + FixedMath.mulFixed(n0x, limit));
                this.pointBuffer.add(x1 + n1x - FixedMath.mulFixed(n1y, limit), y1 - n1y - FixedMath.mulFixed(n1x, limit));
            }

            return;
        }

        int ix = this.lineIntersector.x;
        int iy = this.lineIntersector.y;
        int dist = FixedMath.hypotFixed(ix - x1, iy - y1);
        int maxDist = FixedMath.mulFixed(this.width, limit);
        // A tip farther than width times limit from the vertex is bevelled or clipped.
        if (dist > maxDist) {
            if (bevel) {
                this.pointBuffer.add(x1 + n0x, y1 - n0y);
                this.pointBuffer.add(x1 + n1x, y1 - n1y);
                return;
            }

            // clip the miter at the limit distance
            int ratio = FixedMath.divFixed(maxDist, dist);
            int ax = x1 + n0x;
            int ay = y1 - n0y;
            int bx = x1 + n1x;
            int by = y1 - n1y;
            int clipAx = ax + FixedMath.mulFixed(ix - ax, ratio);
            int clipAy = ay + FixedMath.mulFixed(iy - ay, ratio);
            int clipBx = bx + FixedMath.mulFixed(ix - bx, ratio);
            int clipBy = by + FixedMath.mulFixed(iy - by, ratio);
            this.pointBuffer.add(clipAx, clipAy);
            this.pointBuffer.add(clipBx, clipBy);
            return;
        }

        this.pointBuffer.add(ix, iy);
    }

    /**
     * Holds one subpath as (x, y, length) triples; count is the number of ints in use, so count /
     * 3 points.
     */
    public final class SubpathCollector {
        public int count;
        public boolean closed;
        /**
         * 0x180 is a multiple of 3, so a whole triple fits whenever end is below the length.
         */
        public int[] points = new int[0x180];

        /**
         * Reads points from the curve's current position until next() returns something other than
         * 1; closed records whether that result was 5.
         */
        public final void collect(BaseCurve curve, int cmd) {
            int end = 0;
            int next;
            do {
                // Grows by 0x180 ints when full; the check runs at the top of each pass, before
                // both stores.
                if (end >= this.points.length) {
                    this.points = ArrayUtil.grow(this.points, 0x180);
                }

                this.points[end + 0] = curve.x;
                this.points[end + 1] = curve.y;
                if (end > 0) {
                    int distance;
                    // skip points too close to the previous one
                    if ((distance = FixedMath.hypotFixed(curve.x - this.points[end - 3 + 0], curve.y - this.points[end - 3 + 1])) < 0x10) {
                        // continue jumps to the while test without advancing end, so the next
                        // point overwrites the rejected one's slot.
                        continue;
                    }

                    // points[i + 2] thus holds the length of the segment leaving point i.
                    this.points[end - 3 + 2] = distance;
                }

                end += 3;
            } while ((next = curve.next()) == 1);
            this.closed = next == 5;
            // Trailing points within 0x10 of the first point are dropped. The first point far
            // enough away stores its distance back to point 0 as the closing length. This can
            // leave a single point, which state 0 then skips.
            for (; end >= 6; end -= 3) {
                int distance;
                if ((distance = FixedMath.hypotFixed(this.points[0] - this.points[end - 3 + 0], this.points[1] - this.points[end - 3 + 1])) >= 0x10) {
                    this.points[end - 3 + 2] = distance;
                    break;
                }
            }
            this.count = end;
        }
    }

    /**
     * Growable list of x, y pairs; count counts ints, two per point.
     */
    public final class PointBuffer {
        public int count;
        public int[] points;

        {
            this.points = new int[0x80];
            this.count = 0;
        }

        public final void clear() {
            this.count = 0;
        }

        public final void add(int x, int y) {
            int[] grown;
            // Growth adds 0x80 ints and copies the old ones. Lengths stay even and count rises by
            // 2, so a pair always fits after this check.
            if (this.count >= this.points.length) {
                grown = new int[this.points.length + 0x80];
                java.lang.System.arraycopy(this.points, 0, grown, 0, this.points.length);
                this.points = grown;
            }

            this.points[this.count + 0] = x;
            this.points[this.count + 1] = y;
            this.count += 2;
        }
    }
}
