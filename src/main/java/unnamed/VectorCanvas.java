/*
 * Rasterizes paths into anti-aliased coverage for a Painter. render walks a BaseCurve, flattening
 * quadratic and cubic segments into lines, and each line passes through the LineClipper while
 * clipping is on before it is recorded as cells in the EdgeBuffer. flushBounds then sorts the
 * cells and widens the caller's rectangle, and flushCells turns each row's summed cover and area
 * into alpha values for single pixels and runs. The path steps share the state field and the
 * subpath fields, and setClip or resize discard any edges not yet flushed.
 */
package unnamed;

/**
 * Draws paths into an EdgeBuffer and passes coverage spans to the painter. Coordinates carry 8
 * fractional bits, so the painter's width and height shifted left by 8 bound the drawable area.
 */
public final class VectorCanvas {

	public final Painter painter;
	public final TransformStack transforms;

	public EdgeBuffer edgeBuffer;
	public LineClipper clip;

	/**
	 * clipping routes segments through the LineClipper; batching closes each subpath back to its
	 * start on a new move or a flush.
	 */
	public boolean clipping, batching;
	/**
	 * 1 selects even-odd folding in clampCoverage; any other value only clamps.
	 */
	public int winding;

	/**
	 * Where the current subpath began inside the clip, the target of closeLine.
	 */
	public int startX, startY;
	/**
	 * The subpath's first point before clipping, which finishPath sends back through the clipper.
	 */
	public int moveX, moveY;
	/**
	 * The last point given to advanceTo and its region code, from which the next clipped segment
	 * starts.
	 */
	public int penX, penY;
	public int penRegion;
	/**
	 * 0 means no subpath is open, 1 an open subpath, 2 one just closed back to its start.
	 */
	public int state;
	public BezierWalker quadFlattener;
	public CurveBuffer cubicFlattener;

	public VectorCanvas(Painter painter) {
		this.painter = painter;
		this.edgeBuffer = new EdgeBuffer(null);
		this.clip = new LineClipper();
		this.transforms = new TransformStack();
		this.winding = 0;
		this.startX = 0;
		this.startY = 0;
		this.moveX = 0;
		this.moveY = 0;
		this.penX = 0;
		this.penY = 0;
		this.penRegion = 0;
		this.state = 0;
		this.batching = true;
		this.quadFlattener = new BezierWalker();
		this.cubicFlattener = new CurveBuffer();
		// A null rectangle clips to the painter's full area.
		setClip(null);
	}

	/**
	 * Resetting the buffer and the state together makes lineTo ignore points until the next move.
	 */
	private void flushEdges() {
		EdgeBuffer.reset(edgeBuffer);
		state = 0;
	}

	/**
	 * Besides resizing the painter, this always drops buffered edges and resets the clip to the full area.
	 */
	public final boolean resize(int width, int height) {
		boolean changed = painter.resize(width, height);
		setClip(null);
		return changed;
	}

	public final void setColor(int color) {
		painter.setColor(color);
	}

	public final void setBackground(int color) {
		painter.setBackground(color);
	}

	public final void getBounds(IntRect bounds) {
		// A painter 100 pixels wide gives a right edge of 100 << 8 = 25600.
		bounds.setBounds(0, 0, painter.width << 8, painter.height << 8);
	}

	public final void clearRows(IntRect bounds) {
		// Only the row range comes from the caller; the columns always span the full width.
		bounds.minX = 0;
		bounds.maxX = painter.width << 8;
		painter.clearRegion(bounds);
	}

	public final void flushRegion(IntRect bounds) {
		painter.flushRegion(bounds);
	}

	public final void fillPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
		painter.fillPixels(pixels, offset, stride, x, y, width, height);
	}

	public final void setClip(IntRect bounds) {
		flushEdges();
		clipping = true;
		if (bounds != null) {
			int left = bounds.minX;
			int top = bounds.minY;
			int right = bounds.maxX;
			int bottom = bounds.maxY;
			if (left < 0) left = 0;
			if (top < 0) top = 0;
			// Only the right and bottom edges are clamped against the painter extent; left and top
			// are clamped at 0.
			if (right > painter.width << 8) right = painter.width << 8;
			if (bottom > painter.height << 8) bottom = painter.height << 8;
			clip.setBounds(left, top, right, bottom);
		} else {
			clip.setBounds(0, 0, painter.width << 8, painter.height << 8);
		}
	}

	/**
	 * With batching, a new move first closes any open subpath back to its start and then records
	 * the new start.
	 */
	private void beginMove(int x, int y) {
		if (batching) {
			if (state == 1) closeLine();
			startX = x;
			startY = y;
		}
		EdgeBuffer.moveTo(edgeBuffer, x, y);
		state = 1;
	}

	/**
	 * With no open subpath a line has no start, so it is skipped.
	 */
	private void lineTo(int x, int y) {
		if (state != 0) {
			EdgeBuffer.lineTo(edgeBuffer, x, y);
			state = 1;
		}
	}

	private void closeLine() {
		if (state == 1) {
			EdgeBuffer.lineTo(edgeBuffer, startX, startY);
			state = 2;
		}
	}

	/**
	 * A code of 0 means inside the clip. Equal nonzero codes put both ends in the same outside
	 * region, so nothing is drawn. Otherwise clipLine writes x,y pairs into outCoords, and count
	 * is the number of ints written.
	 */
	private void advanceTo(int x, int y) {
		int code = clip.regionCode(x, y);
		if (penRegion == code) {
			if (code == 0) {
				if (state == 0) {
					beginMove(x, y);
				} else {
					lineTo(x, y);
				}
			}
		} else {
			// Ends in different regions can still cross the clip, so the clipper decides what
			// part, if any, is drawn.
			int count = clip.clipLine(penX, penY, penRegion, x, y, code);
			int i = 0;
			while (i < count) {
				if (state == 0) {
					beginMove(clip.outCoords[i], clip.outCoords[i + 1]);
				} else {
					lineTo(clip.outCoords[i], clip.outCoords[i + 1]);
				}
				i += 2;
			}
		}
		// The pen moves to the unclipped point, so the next segment is clipped from where this one
		// really ended.
		penRegion = code;
		penX = x;
		penY = y;
	}

	// Turns an accumulated area into an alpha value from 0 to 255.
	private int clampCoverage(int area) {
		// With winding 1 the value folds every 512 (even-odd). For example, 300 becomes 212 and
		// 600 becomes 88. Any other winding only clamps to 255.
		int value = area >> 9;
		if (value < 0) {
			value = -value;
		}
		if (winding == 1) {
			value &= 511;
			if (value > 256) {
				value = 512 - value;
			}
		}
		// With winding 0, an area of 200000 gives 200000 >> 9 = 390, which clamps to 255.
		if (value > 255) {
			value = 255;
		}
		return value;
	}

	private boolean flushAndReset(IntRect bounds) {
		// Returns false and leaves the buffer as it was when nothing was recorded.
		if (flushBounds(bounds)) {
			flushCells();
			flushEdges();
			return true;
		}
		return false;
	}

	private boolean flushBounds(IntRect bounds) {
		// An empty buffer returns false so that flushCells never reads data[0].
		if (edgeBuffer.count == 0) return false;
		if (batching) finishPath();
		// flushCells needs the cells sorted by row and then by column, so that cells sharing a
		// pixel lie next to each other.
		EdgeBuffer.ensureSorted(edgeBuffer);
		if (bounds != null) {
			// The cell bounds are widened by one cell on the max side so the rectangle covers the
			// whole last pixel.
			bounds.unionCoords(
					edgeBuffer.minX << 8,
					edgeBuffer.minY << 8,
					edgeBuffer.maxX + 1 << 8,
					edgeBuffer.maxY + 1 << 8
			);
		}
		return true;
	}

	// Each cell is two ints: row and column packed into the first, cover and
	// signed 22-bit area packed into the second. Cells sharing a position are
	// summed, then emitted as single pixels or runs.
	private void flushCells() {
		int[] data = edgeBuffer.data;
		int count = edgeBuffer.count;
		int idx = 0;
		int first = data[0];
		int rowKey = first & -65536;
		int cellX = (short)(first & 65535);
		int spanStart = cellX;
		int coverSum = 0;
		int areaSum = 0;
		painter.setRow(first >> 16);
		do {
			int cell = data[idx + 0];
			// A cell that differs does not advance idx. The next pass handles it again with the
			// new spanStart.
			if ((cell & -65536) == rowKey && (cellX = (short)(cell & 65535)) == spanStart) {
				int attrs = data[idx + 1];
				// The arithmetic shift keeps the sign of the 10-bit cover held in the top bits.
				coverSum += attrs >> 22;
				int area;
				// Sign-extends the 22-bit area.
				if ((attrs & 2097152) != 0) {
					// For example, an area field of 0x3FFFFF has bit 21 set and becomes -1.
					area = (attrs & 4194303) | -4194304;
				} else {
					area = attrs & 4194303;
				}
				areaSum += area;
				idx += 2;
				// The loop continues while cells share a position. After the last cell it falls
				// through so the final pixel is still emitted.
				if (idx < count) continue;
			}
			if (areaSum != 0) {
				// This is a partial pixel: accumulated cover less this cell's area.
				int alpha = clampCoverage((coverSum << 9) - areaSum);
				if (alpha != 0) {
					painter.drawPixel(spanStart, alpha);
				}
				spanStart++;
			}
			boolean rowChanged = (cell & -65536) != rowKey;
			// Pixels between this cell and the next one in the row get the full accumulated cover
			// as a run.
			if (!rowChanged && cellX > spanStart) {
				int alpha = clampCoverage(coverSum << 9);
				if (alpha != 0) {
					painter.drawSpan(spanStart, cellX - spanStart, alpha);
				}
			}
			areaSum = 0;
			// The next position's column becomes the run start, while its cover keeps adding to
			// the row's sum.
			spanStart = cellX;
			// A new row restarts the cover sum and takes its row from the high 16 bits.
			if (rowChanged) {
				spanStart = (short)(cell & 65535);
				rowKey = cell & -65536;
				coverSum = 0;
				painter.setRow(cell >> 16);
			}
		} while (idx < count);
	}

	/**
	 * With clipping active, a start point outside the clip emits nothing. The first segment that
	 * enters the clip begins the subpath.
	 */
	private void startPath(int x, int y) {
		if (clipping) {
			// A buffer already sorted by an earlier flush is discarded before a new path adds
			// edges.
			if (edgeBuffer.sorted) flushEdges();
			// Under batching, the open subpath is closed through the clipper before the new start
			// replaces moveX and moveY.
			if (state == 1 && batching) finishPath();
			moveX = x;
			penX = x;
			moveY = y;
			penY = y;
			// State 0 lets advanceTo begin the subpath at the first point that lies inside the
			// clip.
			state = 0;
			penRegion = clip.regionCode(x, y);
			if (penRegion != 0) return;
		}
		beginMove(x, y);
	}

	private void extendTo(int x, int y) {
		if (clipping) {
			advanceTo(x, y);
		} else {
			lineTo(x, y);
		}
	}

	private void finishPath() {
		if (clipping) {
			// The closing segment runs through the clipper back to the subpath start.
			advanceTo(moveX, moveY);
		}
		closeLine();
	}

	private void drawCurve(BaseCurve curve) {
		while (true) {
			// Type 0 starts a subpath, 1 adds a line, 2 a quadratic and 3 a cubic curve, using the
			// control points held on curve.
			int type = curve.next();
			// Type 6 ends the walk, and types 4 and 5 are ignored.
			if (type == 6) break;
			switch (type) {
			case 0:
				startPath(curve.x, curve.y);
				break;
			case 1:
				extendTo(curve.x, curve.y);
				break;
			case 2:
				quadFlattener.setCurve(curve.x, curve.y, curve.x1, curve.y1, curve.x2, curve.y2);
				// The first point from each flattener is discarded. The loop stops when next()
				// returns 4.
				quadFlattener.next();
				while (quadFlattener.next() != 4) {
					extendTo(quadFlattener.x, quadFlattener.y);
				}
				break;
			case 3:
				cubicFlattener.init(curve.x, curve.y, curve.x1, curve.y1, curve.x2, curve.y2, curve.x3, curve.y3);
				cubicFlattener.next();
				while (cubicFlattener.next() != 4) {
					extendTo(cubicFlattener.x, cubicFlattener.y);
				}
				break;
			case 4:
			case 5:
				break;
			default:
				throw new RuntimeException();
			}
		}
	}

	public final void render(BaseCurve curve, IntRect bounds, int pathOffset, int instructionOffset) {
		// The curve is drawn and flushed only when beginRender returns false; true skips the whole
		// render.
		if (!painter.beginRender()) {
			drawCurve(curve);
			// bounds, when not null, grows to cover the drawn cells.
			flushAndReset(bounds);
			painter.endRender();
		}
	}
}
