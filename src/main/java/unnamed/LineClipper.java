/*
 * Clips a segment against an axis-aligned rectangle and writes the visible part, plus any
 * rectangle corners chosen from the endpoints' regions, into outCoords; clipLine returns the
 * number of ints written (0 to 6). In region codes, 1 means x is above the maximum x, 4 below the
 * minimum x, 2 means y is above the maximum y and 8 below the minimum y. regionCode adds 256 for
 * the diagonal corner regions. setBounds must run first.
 */
package unnamed;

public final class LineClipper {
    public int clipX1, clipY1, clipX2, clipY2;
    public final int[] bounds;
    public final int[] outCoords;

    private static final byte[] stepTable;
    private static final byte[] cornerIndexTable;

    /// 8 corner coords: TL, TR, BR, BL as (x,y) pairs
    public LineClipper() {
        this.bounds = new int[8];
        this.outCoords = new int[6];
    }

    /**
     * The swaps make bounds[0..1] the minimum corner and bounds[4..5] the maximum; computeCode and
     * regionCode rely on this.
     */
    public final void setBounds(int x1, int y1, int x2, int y2) {
        if (x1 > x2) {
            int tmp = x1;
            x1 = x2;
            x2 = tmp;
        }
        if (y1 > y2) {
            int tmp = y1;
            y1 = y2;
            y2 = tmp;
        }
        this.bounds[0] = x1;
        this.bounds[1] = y1;
        this.bounds[2] = x2;
        this.bounds[3] = y1;
        this.bounds[4] = x2;
        this.bounds[5] = y2;
        this.bounds[6] = x1;
        this.bounds[7] = y2;
    }

    private final int computeCode(int x, int y) {
        int code = 0;
        if (y > this.bounds[5]) code = 2;
        else if (y < this.bounds[1]) code = 8;
        if (x > this.bounds[4]) code |= 1;
        else if (x < this.bounds[0]) code |= 4;
        return code;
    }

    private final boolean trySimpleClip(int x1, int y1, int code1, int x2, int y2, int code2) {
        // The 256 corner flag is masked off, leaving only the four side bits.
        code1 &= 15;
        code2 &= 15;
        while ((code1 | code2) != 0) {
            if ((code1 & code2) != 0) return false;
            int outCode = code1 != 0 ? code1 : code2;
            int edgeX, edgeY;
            if ((outCode & 2) != 0) {
                // The denominator is never zero here, because the other endpoint is not beyond the
                // same side.
                edgeX = x1 + FixedMath.divFixed(FixedMath.mulFixed(x2 - x1, this.bounds[5] - y1), y2 - y1);
                edgeY = this.bounds[5];
            } else if ((outCode & 8) != 0) {
                edgeX = x1 + FixedMath.divFixed(FixedMath.mulFixed(x2 - x1, this.bounds[1] - y1), y2 - y1);
                edgeY = this.bounds[1];
            } else if ((outCode & 1) != 0) {
                edgeX = this.bounds[4];
                edgeY = y1 + FixedMath.divFixed(FixedMath.mulFixed(y2 - y1, this.bounds[4] - x1), x2 - x1);
            } else {
                edgeX = this.bounds[0];
                edgeY = y1 + FixedMath.divFixed(FixedMath.mulFixed(y2 - y1, this.bounds[0] - x1), x2 - x1);
            }
            // Only the chosen endpoint moves. Its code is recomputed, and the loop repeats until
            // both codes are 0.
            if (outCode == code1) {
                x1 = edgeX;
                y1 = edgeY;
                code1 = this.computeCode(x1, y1);
                continue;
            }
            x2 = edgeX;
            y2 = edgeY;
            code2 = this.computeCode(x2, y2);
        }
        this.clipX1 = x1;
        this.clipY1 = y1;
        this.clipX2 = x2;
        this.clipY2 = y2;
        return true;
    }

    public final int regionCode(int x, int y) {
        if (x < this.bounds[0]) {
            // 262, 268, 259 and 265 are 256 plus the two side bits of each corner region.
            if (y > this.bounds[5]) return 262;
            return y < this.bounds[1] ? 268 : 4;
        }
        if (x > this.bounds[4]) {
            if (y > this.bounds[5]) return 259;
            return y < this.bounds[1] ? 265 : 1;
        }
        if (y > this.bounds[5]) return 2;
        return y < this.bounds[1] ? 8 : 0;
    }

    /**
     * code1 and code2 must be regionCode results for the two points under the current bounds,
     * because the 256 flag drives the corner cases.
     */
    public final int clipLine(int x1, int y1, int code1, int x2, int y2, int code2) {
        int outLen = 0;
        int mergedCode = code2;
        if (this.trySimpleClip(x1, y1, code1, x2, y2, code2)) {
            this.outCoords[0] = this.clipX1;
            this.outCoords[1] = this.clipY1;
            this.outCoords[2] = this.clipX2;
            this.outCoords[3] = this.clipY2;
            // mergedCode stays code2, so when the end point lies in a corner region that corner is
            // appended after the segment, giving 6 ints.
            outLen = 4;
        } else if ((code2 & 256) != 0) {
            if ((code1 & code2 & 15) == 0) {
                // region code of the corner to emit, found by bisecting the segment if needed
                int corner = 0;
                if ((code1 & 256) != 0) {
                    boolean searching = true;
                    int lo_x = x1;
                    int lo_y = y1;
                    int hi_x = x2;
                    int hi_y = y2;
                    // Both ends lie in corner regions. The midpoint moves toward whichever end
                    // shares its region until it lands in a different region, and that region
                    // chooses the corner emitted before code2's own corner.
                    while (searching) {
                        int mid_x = lo_x + hi_x >> 1;
                        int mid_y = lo_y + hi_y >> 1;
                        corner = this.regionCode(mid_x, mid_y);
                        if ((corner & 256) != 0) {
                            if (corner == code2) {
                                hi_x = mid_x;
                                hi_y = mid_y;
                            } else if (corner == code1) {
                                lo_x = mid_x;
                                lo_y = mid_y;
                            } else {
                                searching = false;
                            }
                        } else {
                            corner = (corner & code2) != 0 ? code1 + stepTable[corner & 15] : code2 + stepTable[corner & 15];
                            searching = false;
                        }
                    }
                } else {
                    // Only the end point lies in a corner: the stepTable entry for code1 is added
                    // to code2 to choose the corner.
                    corner = code2 + stepTable[code1];
                }
                byte cornerIndex = cornerIndexTable[corner & 15];
                this.outCoords[0] = this.bounds[cornerIndex];
                this.outCoords[1] = this.bounds[cornerIndex + 1];
                outLen = 2;
            }
        } else if ((code1 & 256) != 0) {
            // Only the start point lies in a corner. With no shared side bits, a corner derived
            // from code1 and stepTable is emitted. Otherwise mergedCode is code2, which lacks 256,
            // so nothing is emitted.
            mergedCode = (code1 & code2) == 0 ? code1 + stepTable[code2] : code2;
        } else {
            mergedCode = code1 | code2;
            // When stepTable holds 1 for the combined side bits, the combination is treated as a
            // corner region and its corner is emitted.
            if (stepTable[mergedCode] == 1) {
                mergedCode |= 256;
            }
        }
        if ((mergedCode & 256) != 0) {
            // cornerIndexTable gives the bounds index of the corner's x; its y sits at the next
            // index.
            byte cornerIndex = cornerIndexTable[mergedCode & 15];
            this.outCoords[outLen] = this.bounds[cornerIndex];
            this.outCoords[outLen + 1] = this.bounds[cornerIndex + 1];
            outLen += 2;
        }
        return outLen;
    }

    static {
        stepTable = new byte[]{0, -3, -6, 1, 3, 0, 1, 0, 6, 1, 0, 0, 1, 0, 0, 0};
        cornerIndexTable = new byte[]{-1, -1, -1, 4, -1, -1, 6, -1, -1, 2, -1, -1, 0, -1, -1, -1};
    }
}
