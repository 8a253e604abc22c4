/*
 * Keeps a stack of matrices in one growing int array, with the current one at offset top, and maps
 * points through it with computeX and computeY. push writes the current matrix times a new affine
 * one into the next nine-int slot and advances top, while pop steps back. translate and setScale
 * edit the current slot in place. The static helpers write a matrix into any array at an offset,
 * built fresh or as a given matrix times a rotation, scale, shear, linear map or translation.
 */
package unnamed;

/** Stack of 3x3 fixed-point transform matrices (65536 == 1.0), 9 ints each. */
public final class TransformStack {
	
	/**
	 * Slot layout is tx, ty, sx, sy, kx, ky, px, py, ox, so x' = (sx·x + kx·y + tx) / (px·x + py·y
	 * + ox), and y' likewise with ky, sy and ty.
	 */
	public int[] data = new int[36];
	/**
	 * push and pop move it only in steps of 9, so it stays a multiple of 9.
	 */
	public int top = 0; // offset of the current matrix in data

    public TransformStack() {
    	data[0] = data[1] = 0;         // translation
    	data[2] = data[3] = 65536;     // scale
    	data[4] = data[5] = 0;         // skew
    	data[6] = data[7] = 0;         // perspective
    	data[8]           = 65536;     // homogeneous factor
    }

	/**
	 * The input is shifted left 8 so products keep 8 fractional bits, the stored translation is
	 * added in those 1/256 units, and the final shift floors back to whole units. Example: sx 1.5
	 * (98304), tx 0 and x 3 give 1152, then 4.
	 */
	private int computeX(int x, int y) {
		final int tx = data[top + 0];
		final int sx = data[top + 2];
		final int kx = data[top + 4];
		final int px = data[top + 6];
		final int py = data[top + 7];
		final int ox = data[top + 8];
	    int result = !(sx == 65536) ? (
			tx + FixedMath.mulFixed16(x << 8, sx)
		) : (
			tx + (x << 8)
		) ;
	    if (kx != 0) {
	    	result = result + FixedMath.mulFixed16(y << 8, kx);
	    }
		// Perspective divide by x*px + y*py + ox, skipped when that row is (0, 0, 1.0).
		if (px != 0 || py != 0 || ox != 65536) {
			result = FixedMath.divFixed16(result,
				FixedMath.mulFixed16(x << 8, px)
				+ FixedMath.mulFixed16(y << 8, py)
				+ ox
			);
		}
		return result >> 8;
    }

	/**
	 * Mirrors computeX with ty, sy and ky, the skew term here taking x.
	 */
	private int computeY(int x, int y) {
		final int ty = data[top + 1];
		final int sy = data[top + 3];
		final int ky = data[top + 5];
		final int px = data[top + 6];
		final int py = data[top + 7];
		final int ox = data[top + 8];
	    int result = !(sy == 65536)
			? ty + FixedMath.mulFixed16(y << 8, sy)
			: ty + (y << 8) ;
	    if (ky != 0) {
	    	result = result + FixedMath.mulFixed16(x << 8, ky);
	    }
		if (px != 0 || py != 0 || ox != 65536) {
			result = FixedMath.divFixed16(result,
				FixedMath.mulFixed16(x << 8, px)
				+ FixedMath.mulFixed16(y << 8, py)
				+ ox
			);
		}
		return result >> 8;
    }

	/**
	 *  Transforms a single point.
	 */
	public final void transformPoint(BaseCurve curve, int x, int y) {
		curve.x = computeX(x, y);
		curve.y = computeY(x, y);
	}

	/**
	 *  Transforms two points into the curve's points 1 and 2.
	 */
	public final void transformTwoPoints(
		BaseCurve curve, int x0, int y0, int x1, int y1
	) {
		curve.x1 = computeX(x0, y0);
		curve.y1 = computeY(x0, y0);
		curve.x2 = computeX(x1, y1);
		curve.y2 = computeY(x1, y1);
	}

	/**
	 *  Transforms three points into the curve's points 1 to 3.
	 */
	public final void transformThreePoints(
		BaseCurve curve,
		int x0, int y0, int x1, int y1, int x2, int y2
	) {
		transformTwoPoints(curve, x0, y0, x1, y1);
		curve.x3 = computeX(x2, y2);
		curve.y3 = computeY(x2, y2);
	}
	
	/**
	 * Raw stored translation, in 1/256 of an input unit.
	 */
	public final int getTranslateX() {
		return data[top + 0];
	}

	public final int getTranslateY() {
		return data[top + 1];
	}

	public final int getScaleX() {
		return data[top + 2];
	}

	public final int getScaleY() {
		return data[top + 3];
	}
	
	/**
	 * Sets the translation to the image of (tx, ty) under the current matrix. For an affine matrix
	 * this equals composing with a translation, less any fraction below one unit. Example from
	 * identity: translate(10, 20) stores 2560 and 5120, so (1, 1) then maps to (11, 21).
	 */
	public final void translate(int tx, int ty) {
		final int x = computeX(tx, ty) << 8;
		final int y = computeY(tx, ty) << 8;
		data[top + 0] = x;
		data[top + 1] = y;
	}
	
	/**
	 * Overwrites the current scale in place rather than composing; translation, skew and
	 * perspective stay.
	 */
	public final void setScale(int sx, int sy) {
		data[top + 2] = sx;
		data[top + 3] = sy;
	}

	/**
	 * Called before push writes the slot at top + 9; with 36 ints, a push from top 27 is the first
	 * to grow.
	 */
	private void ensureCapacity() {
		if ( top + 9 >= data.length ) {
			data = ArrayUtil.grow(data, 9);
		}
	}

	/** Pop the topmost transform off the stack.*/
	public final void pop() {
		// Expects a matching earlier push; the popped slot stays in data until a push overwrites
		// it.
		top -= 9;
	}

	/**
	 *  Pushes the current matrix composed with the given affine matrix.
	 */
	public final void push(
		int a, int b, int c, int d, int e, int f
	) {
		ensureCapacity();
		// Runs before top advances, so the arguments read the current matrix. The pushed matrix
		// acts on points first, so under a 2.0 scale a pushed tx of 2560 becomes 5120.
		composeMatrices(
			data, top + 9,
			data[top + 0], data[top + 1],
			data[top + 2], data[top + 3],
			data[top + 4], data[top + 5],
			data[top + 6], data[top + 7],
			data[top + 8], 
			a, b, c, d, e, f, 0, 0, 65536
		);
		top = top + 9;
	}

    /**
     * Pushes an affine transformation array to the matrix stack.
     */
	public final void pushArray(int[] m, int i) {
		// Reads m[i] to m[i + 5] in push's order: tx, ty, sx, sy, kx, ky.
		this.push(m[i++], m[i++], m[i++], m[i++], m[i++], m[i]);
	}

	/**
	 * Writes A times B, each with rows (sx, kx, tx), (ky, sy, ty), (px, py, ox), so B acts on a
	 * point first. Inputs arrive by value, so offset may be A's own slot.
	 */
	public static void composeMatrices(
		int[] m, int offset,
		int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8,
		int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8
	) {
		m[offset + 2] = FixedMath.mulFixed16(a2, b2) + FixedMath.mulFixed16(a4, b5) + FixedMath.mulFixed16(a0, b6);
		m[offset + 4] = FixedMath.mulFixed16(a2, b4) + FixedMath.mulFixed16(a4, b3) + FixedMath.mulFixed16(a0, b7);
		m[offset + 0] = FixedMath.mulFixed16(a2, b0) + FixedMath.mulFixed16(a4, b1) + FixedMath.mulFixed16(a0, b8);
		m[offset + 5] = FixedMath.mulFixed16(a5, b2) + FixedMath.mulFixed16(a3, b5) + FixedMath.mulFixed16(a1, b6);
		m[offset + 3] = FixedMath.mulFixed16(a5, b4) + FixedMath.mulFixed16(a3, b3) + FixedMath.mulFixed16(a1, b7);
		m[offset + 1] = FixedMath.mulFixed16(a5, b0) + FixedMath.mulFixed16(a3, b1) + FixedMath.mulFixed16(a1, b8);
		m[offset + 6] = FixedMath.mulFixed16(a6, b2) + FixedMath.mulFixed16(a7, b5) + FixedMath.mulFixed16(a8, b6);
		m[offset + 7] = FixedMath.mulFixed16(a6, b4) + FixedMath.mulFixed16(a7, b3) + FixedMath.mulFixed16(a8, b7);
		m[offset + 8] = FixedMath.mulFixed16(a6, b0) + FixedMath.mulFixed16(a7, b1) + FixedMath.mulFixed16(a8, b8);
	}

	/** Composes the given matrix with a rotation about (qx, qy). */
	public static void multiplyRotation(
		int[] m, int offset,
		int tx, int ty,
		int sx, int sy,
		int kx, int ky,
		int px, int py, int ox,
		int theta, int qx, int qy
	) {
		// Save some FP operations:
		final int cos = FixedMath.cosFixed(theta);
		// The result is the given matrix times [[cos, -sin, cx], [sin, cos, cy], [0, 0, 1]], so
		// points rotate about (qx, qy) before the given matrix applies.
		final int sin = FixedMath.sinFixed(theta);

		// Translation that keeps (qx, qy) in place:
		final int cx = qx - FixedMath.mulFixed16(qx, cos) + FixedMath.mulFixed16(qy, sin);
		// Example: cos 0 and sin 1.0 with q = (10, 0) give (10, -10); rotation sends q to (0, 10),
		// and this shift returns it to (10, 0).
		final int cy = qy - FixedMath.mulFixed16(qx, sin) - FixedMath.mulFixed16(qy, cos);
		
		// Rotation
		m[offset + 2] = FixedMath.mulFixed16(sx, cos) + FixedMath.mulFixed16(kx, sin);
		m[offset + 5] = FixedMath.mulFixed16(ky, cos) + FixedMath.mulFixed16(sy, sin);
		m[offset + 4] = FixedMath.mulFixed16(sx, -sin) + FixedMath.mulFixed16(kx, cos);
		m[offset + 3] = FixedMath.mulFixed16(ky, -sin) + FixedMath.mulFixed16(sy, cos);
		
		// Translation
		m[offset + 0] = tx + FixedMath.mulFixed16(sx, cx) + FixedMath.mulFixed16(kx, cy);
		m[offset + 1] = ty + FixedMath.mulFixed16(ky, cx) + FixedMath.mulFixed16(sy, cy);
		
		// Perspective
		m[offset + 6] = FixedMath.mulFixed16(px, cos) + FixedMath.mulFixed16(py, sin);
		m[offset + 7] = FixedMath.mulFixed16(px, -sin) + FixedMath.mulFixed16(py, cos);
		m[offset + 8] = ox + FixedMath.mulFixed16(px, cx) + FixedMath.mulFixed16(py, cy);
	}

	/** Composes the given matrix with a scale by (qx, qy). */
	public static void multiplyScale(
		int[] m, int offset,
		int tx, int ty,
		int sx, int sy,
		int kx, int ky,
		int px, int py, int ox,
		int qx, int qy
	) {
		// Given matrix times diag(qx, qy, 1): columns scale, so translation and ox pass through.
		m[offset + 2] = FixedMath.mulFixed16(sx, qx);
		m[offset + 5] = FixedMath.mulFixed16(ky, qx);
		m[offset + 4] = FixedMath.mulFixed16(kx, qy);
		m[offset + 3] = FixedMath.mulFixed16(sy, qy);
		m[offset + 0] = tx;
		m[offset + 1] = ty;
		m[offset + 6] = FixedMath.mulFixed16(px, qx);
		m[offset + 7] = FixedMath.mulFixed16(py, qy);
		m[offset + 8] = ox;
	}

	/** Composes the given matrix with a skew by (qx, qy). */
	public static void multiplyShear(
		int[] m, int offset,
		int tx, int ty,
		int sx, int sy,
		int kx, int ky,
		int px, int py, int ox,
		int qx, int qy
	) {
		// Given matrix times [[1, qx, 0], [qy, 1, 0], [0, 0, 1]], with qx in kx's place and qy in
		// ky's.
		m[offset + 2] = sx + FixedMath.mulFixed16(kx, qy);
		m[offset + 5] = ky + FixedMath.mulFixed16(sy, qy);
		m[offset + 4] = FixedMath.mulFixed16(sx, qx) + kx;
		m[offset + 3] = FixedMath.mulFixed16(ky, qx) + sy;
		m[offset + 0] = tx;
		m[offset + 1] = ty;
		m[offset + 6] = px + FixedMath.mulFixed16(py, qy);
		m[offset + 7] = FixedMath.mulFixed16(px, qx) + py;
		m[offset + 8] = ox;
	}

	/** Composes the given matrix with a linear (scale and skew) matrix. */
	public static void multiplyAffine(
		int[] m, int offset,
		int tx, int ty,
		int sx, int sy,
		int kx, int ky,
		int px, int py, int ox,
		int bsx, int bsy, int bkx, int bky
	) {
		// Given matrix times [[bsx, bkx, 0], [bky, bsy, 0], [0, 0, 1]]; translation and ox are
		// kept.
		m[offset + 2] = FixedMath.mulFixed16(sx, bsx) + FixedMath.mulFixed16(kx, bky);
		m[offset + 5] = FixedMath.mulFixed16(ky, bsx) + FixedMath.mulFixed16(sy, bky);
		m[offset + 4] = FixedMath.mulFixed16(sx, bkx) + FixedMath.mulFixed16(kx, bsy);
		m[offset + 3] = FixedMath.mulFixed16(ky, bkx) + FixedMath.mulFixed16(sy, bsy);
		m[offset + 0] = tx;
		m[offset + 1] = ty;
		m[offset + 6] = FixedMath.mulFixed16(px, bsx) + FixedMath.mulFixed16(py, bky);
		m[offset + 7] = FixedMath.mulFixed16(px, bkx) + FixedMath.mulFixed16(py, bsy);
		m[offset + 8] = ox;
	}

	/** Composes the given matrix with a translation by (qx, qy). */
	public static void multiplyTranslate(
		int[] m, int offset,
		int tx, int ty, int sx, int sy,
		int kx, int ky,
		int px, int py, int ox,
		int qx, int qy
	) {
		// The offset (qx, qy) is mapped through the given matrix's linear and perspective rows
		// before being added, so it moves in that matrix's frame.
		m[offset + 0] = tx + FixedMath.mulFixed16(sx, qx) + FixedMath.mulFixed16(kx, qy);
		m[offset + 1] = ty + FixedMath.mulFixed16(ky, qx) + FixedMath.mulFixed16(sy, qy);
		m[offset + 2] = sx;
		m[offset + 3] = sy;
		m[offset + 4] = kx;
		m[offset + 5] = ky;
		m[offset + 6] = px;
		m[offset + 7] = py;
		m[offset + 8] = ox + FixedMath.mulFixed16(px, qx) + FixedMath.mulFixed16(py, qy);
	}

	/** Build a transform matrix from translation, scale, and skew. */
	public static void setMatrix(
		int[] m, int offset,
		int tx, int ty, int sx, int sy, int kx, int ky
	) {
		storeMatrix(m, offset, tx, ty,
			sx, sy, kx, ky, 0, 0, 65536);
	}

	private static void storeMatrix(
		int[] m, int offset,
		int tx, int ty,
		int sx, int sy,
		int kx, int ky,
		int px, int py, int ox
	) {
		m[offset + 0] = tx;
		m[offset + 1] = ty;
		m[offset + 2] = sx;
		m[offset + 3] = sy;
		m[offset + 4] = kx;
		m[offset + 5] = ky;
		m[offset + 6] = px;
		m[offset + 7] = py;
		m[offset + 8] = ox;
	}

	/** Matrix for just rotation (with center). */
	public static void setRotation(
		int[] m, int offset, int theta, int centerX, int centerY
	) {
		final int cos = FixedMath.cosFixed(theta);
		final int sin = FixedMath.sinFixed(theta);

		// Translation that keeps (centerX, centerY) in place:
		final int cx = centerX - FixedMath.mulFixed16(centerX, cos) + FixedMath.mulFixed16(centerY, sin);
		final int cy = centerY - FixedMath.mulFixed16(centerX, sin) - FixedMath.mulFixed16(centerY, cos);

		// kx takes -sin and ky takes sin, the same rotation multiplyRotation composes with.
		storeMatrix(m, offset, cx, cy,
			cos, cos, -sin, sin, 0, 0, 65536);
	}

	public static void scale(int[] m, int offset, int sx, int sy) {
		storeMatrix(m, offset, 0, 0, sx, sy, 0, 0, 0, 0, 65536);
	}

	public static void shear(int[] m, int offset, int kx, int ky) {
		storeMatrix(m, offset, 0, 0, 65536,
			65536, kx, ky, 0, 0, 65536);
	}

	public static void setAffine(int[] m, int offset, int sx, int sy, int kx, int ky) {
		storeMatrix(m, offset, 0, 0, sx, sy, kx, ky, 0, 0, 65536);
	}

	/**
	 * Stores tx and ty as given, without the << 8 that the instance translate applies.
	 */
	public static void translate(int[] m, int offset, int tx, int ty) {
		storeMatrix(m, offset, tx, ty, 65536,
			65536, 0, 0, 0, 0, 65536);
	}
}
