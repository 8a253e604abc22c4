/*
 * Converts polygon outlines, in fixed point with 256 subunits per cell, into a list of coverage
 * cells for scanline filling. moveTo sets the start point, and lineTo walks each segment row by
 * row through drawLine and cell by cell through drawCellLine. The walk adds signed height (cover)
 * and height times the sum of entry and exit x offsets (area) to the current cell, and moveCell
 * flushes that cell through emitCell whenever the walk leaves it. ensureSorted flushes the last
 * cell, sorts the cells by position and sets minY and maxY; a moveTo after that starts a fresh
 * buffer.
 */
package unnamed;

public final class EdgeBuffer {

	/**
	 * cellX and cellY, with cover and area, form the current cell; the walk routines add into it
	 * until moveCell moves on.
	 */
	public int cellX, cellY;
	public int cover, area;
	/**
	 * Number of ints used in data, two per stored cell, so it is always even.
	 */
	public int count;
	public int lastX, lastY;
	/**
	 * minX and maxX track stored cells as they are emitted; minY and maxY are set only after
	 * sorting.
	 */
	public int minX, minY;
	public int maxX, maxY;
	public boolean sorted;
	public int[] data;

	private EdgeBuffer() {
		this.cellX = 0;
		this.cellY = 0;
		this.cover = 0;
		this.area = 0;
		this.count = 0;
		this.lastX = 0;
		this.lastY = 0;
		this.minX = 2147483647;
		this.minY = 2147483647;
		this.maxX = -2147483647;
		this.maxY = -2147483647;
		this.sorted = false;
		this.data = new int[2048];
		// 32767 with zero cover stands for no current cell. emitCell skips it because cover and
		// area are zero.
		setCell(32767, 32767, 0, 0);
		// grow adds 2048 ints, so a new buffer holds 4096 ints, room for 2048 cells.
		grow();
	}

	private void setCell(int x, int y, int newCover, int newArea) {
		cellX = x;
		cellY = y;
		cover = newCover;
		area = newArea;
	}

	private void setCoverAndArea(int newCover, int newArea) {
		cover = newCover;
		area = newArea;
	}

	private void accumulate(int addedCover, int addedArea) {
		cover += addedCover;
		area += addedArea;
	}

	private void reset() {
		// Clears the cells but keeps the grown data array, so its capacity is reused.
		count = 0;
		minX = 2147483647;
		minY = 2147483647;
		maxX = -2147483647;
		maxY = -2147483647;
		sorted = false;
		setCell(32767, 32767, 0, 0);
	}

	private boolean grow() {
		Object placeholder = null;
		int[] grown;
		try {
			// On OutOfMemoryError the array keeps its size and the caller gets false.
			grown = new int[data.length + 2048];
		} catch (OutOfMemoryError e) {
			return false;
		}
		System.arraycopy(data, 0, grown, 0, data.length);
		data = grown;
		return true;
	}

	private void emitCell() {
		if ((cover | area) != 0) {
			// count stays even and data.length is a multiple of 2048, so when count is below the
			// length both ints fit; if growth fails the cell is not stored.
			if (count >= data.length && !grow()) return;

			// Row goes in the high 16 bits and column in the low 16; for example row 3, column 5
			// gives 0x00030005. This int is the sort key.
			data[count + 0] = cellY << 16 | cellX & 65535;
			// Cover keeps only its low 10 bits, above a 22-bit area.
			data[count + 1] = cover << 22 | area & 4194303;
			count += 2;

			if (cellX < minX) minX = cellX;
			if (cellX > maxX) maxX = cellX;
		}
	}

	private void moveCell(int x, int y) {
		// Flushes only on a change, so steps inside the same cell keep accumulating.
		if (cellX != x || cellY != y) {
			emitCell();
			setCell(x, y, 0, 0);
		}
	}

	/**
	 * x0 and x1 are subpixel x positions, and yFrac0 and yFrac1 are heights from 0 to 256 within
	 * row cellY. The current cell must already hold x0, since nothing here moves to it.
	 */
	private void drawCellLine(int cellY, int x0, int yFrac0, int x1, int yFrac1) {
		int cellX0 = x0 >> 8;
		int cellX1 = x1 >> 8;

		// A flat span adds no cover, so only the current cell moves to the end cell.
		if (yFrac0 == yFrac1) {
			moveCell(cellX1, cellY);
			return;
		}

		int fx0 = x0 & 255;
		int fx1 = x1 & 255;

		// Both ends lie in one cell, so area is the height times the entry offset plus the exit
		// offset.
		if (cellX0 == cellX1) {
			int dy = yFrac1 - yFrac0;
			accumulate(dy, (fx0 + fx1) * dy);
			return;
		}

		// Moving right, numer is the height times the distance to the right edge; moving left uses
		// the distance to the left edge. Either way, quot is the height gained in the first cell.
		int numer = (256 - fx0) * (yFrac1 - yFrac0);
		int xOff = 256;
		int step = 1;
		int denom = x1 - x0;
		if (denom < 0) {
			numer = fx0 * (yFrac1 - yFrac0);
			xOff = 0;
			step = -1;
			denom = -denom;
		}

		// Java division truncates toward zero; this correction turns it into floor division, so
		// rem lies in 0 to denom-1.
		int quot = numer / denom;
		int rem = numer % denom;
		if (rem < 0) {
			quot--;
			rem += denom;
		}

		// Example: fx0 128 in cell 1, x1 at 768 (cell 3, fx1 0), height 0 to 256. Then denom is
		// 384, numer is 32768, quot is 85 and rem is 128, so cell 1 gets cover 85 and area 384*85.
		accumulate(quot, (fx0 + xOff) * quot);
		int cx = cellX0 + step;
		moveCell(cx, cellY);

		int curY = yFrac0 + quot;
		if (cx != cellX1) {
			int rest = 256 * (yFrac1 - curY + quot);
			int qStep = rest / denom;
			int rStep = rest % denom;
			if (rStep < 0) {
				qStep--;
				rStep += denom;
			}
			// err carries the fraction between cells, so each cell gets qStep or qStep+1.
			// Continuing the example: qStep is 170, rStep is 256 and err goes from -256 to 0, so
			// cell 2 gets 171 and curY reaches 256.
			int err = rem - denom;
			while (cx != cellX1) {
				int q = qStep;
				err += rStep;
				if (err >= 0) {
					err -= denom;
					q++;
				}
				accumulate(q, 256 * q);
				curY += q;
				cx += step;
				moveCell(cx, cellY);
			}
		}

		// The last cell takes whatever height remains, so the total cover always equals yFrac1
		// minus yFrac0 and rounding never drifts.
		int last = yFrac1 - curY;
		// The entry offset is 0 when moving right and 256 when moving left, hence 256 minus xOff.
		accumulate(last, (fx1 + 256 - xOff) * last);
	}

	private void drawLine(int x0, int y0, int x1, int y1) {
		int cellY0 = y0 >> 8;
		int cellY1 = y1 >> 8;
		int fy0 = y0 & 255;
		int fy1 = y1 & 255;
		int dx = x1 - x0;
		int dy = y1 - y0;

		if (cellY0 == cellY1) {
			drawCellLine(cellY0, x0, fy0, x1, fy1);
			return;
		}

		// Vertical segments skip division. Each row's cell gets the full signed height, and area
		// is colOff (twice the x offset) times that height. For example, fy0 64 moving down gives
		// 192 in the first row, 256 in each middle row and fy1 in the last.
		if (dx == 0) {
			int cellX = x0 >> 8;
			int colOff = (x0 - (cellX << 8)) << 1;
			int yEdge = 256;
			int step = 1;
			if (dy < 0) {
				yEdge = 0;
				step = -1;
			}

			int firstDelta = yEdge - fy0;
			accumulate(firstDelta, colOff * firstDelta);
			int cy = cellY0 + step;
			moveCell(cellX, cy);

			// fullDelta is 256 going down and -256 going up. Setting instead of adding is enough
			// because moveCell has just zeroed the new cell.
			int fullDelta = yEdge + yEdge - 256;
			int fullOff = colOff * fullDelta;
			while (cy != cellY1) {
				setCoverAndArea(fullDelta, fullOff);
				cy += step;
				moveCell(cellX, cy);
			}

			int lastDelta = fy1 - 256 + yEdge;
			accumulate(lastDelta, colOff * lastDelta);
			return;
		}

		// quot is the x distance travelled before the line crosses the first row edge, floored as
		// in drawCellLine, so x is the crossing point.
		int numer = (256 - fy0) * dx;
		int yOff = 256;
		int step = 1;
		if (dy < 0) {
			numer = fy0 * dx;
			yOff = 0;
			dy = -dy;
			step = -1;
		}

		int quot = numer / dy;
		int rem = numer % dy;
		if (rem < 0) {
			quot--;
			rem += dy;
		}

		int x = x0 + quot;
		drawCellLine(cellY0, x0, fy0, x, yOff);
		int cy = cellY0 + step;
		// Enters the cell holding the crossing point in the next row before drawing there, as
		// drawCellLine requires.
		moveCell(x >> 8, cy);

		if (cy != cellY1) {
			int rest = 256 * dx;
			int qStep = rest / dy;
			int rStep = rest % dy;
			if (rStep < 0) {
				qStep--;
				rStep += dy;
			}
			int err = rem - dy;
			while (cy != cellY1) {
				int q = qStep;
				err += rStep;
				if (err >= 0) {
					err -= dy;
					q++;
				}
				int nx = x + q;
				// Each middle row runs from height 0 to 256 going down, or from 256 to 0 going up.
				drawCellLine(cy, x, 256 - yOff, nx, yOff);
				x = nx;
				cy += step;
				moveCell(x >> 8, cy);
			}
		}

		drawCellLine(cy, x, 256 - yOff, x1, fy1);
	}

	private void moveTo(int x, int y) {
		// A new path after ensureSorted clears the old cells. lineTo clears sorted, so a moveTo
		// inside a path keeps them.
		if (sorted) reset();
		// Makes the cell holding the start point current, which drawLine relies on.
		moveCell(x >> 8, y >> 8);
		lastX = x;
		lastY = y;
	}

	private void lineTo(int x, int y) {
		drawLine(lastX, lastY, x, y);
		lastX = x;
		lastY = y;
		// New edges invalidate the sorted state, so ensureSorted sorts again.
		sorted = false;
	}

	private void ensureSorted() {
		if (!sorted) {
			computeBounds();
			sorted = true;
		}
	}

	private void computeBounds() {
		// Stores the pending cell, which is otherwise kept only until the walk leaves it. With
		// count 0, minY and maxY keep their reset values.
		emitCell();
		if (count == 0 || sorted) return;
		sortCells(data, 0, count);
		// Cells are in ascending key order, so the first and last give the smallest and largest
		// rows; the shift keeps the row's sign.
		minY = data[0] >> 16;
		maxY = data[count - 2 + 0] >> 16;
	}

	// Sorts two-int cells by their first int: insertion sort for short ranges,
	// otherwise a three-way quicksort.
	private static void sortCells(int[] data, int start, int len) {
		// start and len count ints, so lengths below 14 hold at most 6 cells, which are sorted by
		// insertion.
		if (len < 14) {
			for (int j = start; j < len + start; j += 2) {
				int k = j;
				while (k > start && data[k - 2] > data[k]) {
					swapCells(data, k, k - 2);
					k -= 2;
				}
			}
			return;
		}

		long l = 0L;
		int half = len >> 1;
		// Takes the middle index, rounded down to even so it lands on a cell's first int.
		int pivot = start + (half - half % 2);

		if (len > 14) {
			int lo = start;
			int hi = start + len - 2;
			// Above 80 ints, the pivot is a median of three medians spread len/8 apart, rounded to
			// even. At exactly 14 ints, the middle cell is used unchanged.
			if (len > 80) {
				int step;
				int span = (step = len / 8) - step % 2;
				lo = medianOf3(data, lo, lo + span, lo + 2 * span);
				pivot = medianOf3(data, pivot - span, pivot, pivot + span);
				hi = medianOf3(data, hi - 2 * span, hi - span, hi);
			}
			pivot = medianOf3(data, lo, pivot, hi);
		}

		int value = data[pivot];
		int less = start;
		int i = start;
		int greater = start + len - 2;
		int equalEnd = greater;

		// Three-way partition: cells equal to the pivot go to the front before less and to the
		// back after equalEnd. Smaller cells sit from less up to i, and larger ones from greater
		// up to equalEnd.
		while (true) {
			if (i <= greater && data[i] <= value) {
				if (data[i] == value) {
					swapCells(data, less, i);
					less += 2;
				}
				i += 2;
			} else {
				for (; greater >= i; greater -= 2) {
					if (data[greater] < value) break;
					if (data[greater] == value) {
						swapCells(data, greater, equalEnd);
						equalEnd -= 2;
					}
				}
				if (i > greater) break;
				swapCells(data, i, greater);
				i += 2;
				greater -= 2;
			}
		}

		int end = start + len;
		// Moves both equal blocks into the middle; swapping only the shorter length of each pair
		// is enough to bring them together.
		int leftLen = Math.min(less - start, i - less);
		swapRange(data, start, i - leftLen, leftLen);
		int rightLen = Math.min(equalEnd - greater, end - equalEnd - 2);
		swapRange(data, i, end - rightLen, rightLen);

		int lessLen;
		// Only ranges longer than one cell recurse, since equal cells are already in their final
		// place.
		if ((lessLen = i - less) > 2) {
			sortCells(data, start, lessLen);
		}

		int greaterLen;
		if ((greaterLen = equalEnd - greater) > 2) {
			sortCells(data, end - greaterLen, greaterLen);
		}
	}

	private static void swapCells(int[] data, int i, int j) {
		// Swaps both ints of a cell, so each key stays paired with its cover and area.
		int tmp = data[i];
		data[i] = data[j];
		data[j] = tmp;
		i++;
		j++;
		int tmp2 = data[i];
		data[i] = data[j];
		data[j] = tmp2;
	}

	private static void swapRange(int[] data, int a, int b, int n) {
		for (int k = 0; k < n; k += 2) {
			swapCells(data, a + k, b + k);
		}
	}

	private static int medianOf3(int[] data, int a, int b, int c) {
		// Returns the index, not the value, of the median key.
		if (data[a] < data[b]) {
			if (data[b] < data[c]) return b;
			if (data[a] < data[c]) return c;
			return a;
		}
		if (data[b] > data[c]) return b;
		if (data[a] > data[c]) return c;
		return a;
	}

	public EdgeBuffer(Tag tag) {
		// Runs the private constructor; the tag is not read.
		this();
	}

	public static void reset(EdgeBuffer buffer) {
		// The static entry points forward to the instance methods of the given buffer.
		buffer.reset();
	}

	public static void moveTo(EdgeBuffer buffer, int x, int y) {
		buffer.moveTo(x, y);
	}

	public static void lineTo(EdgeBuffer buffer, int x, int y) {
		buffer.lineTo(x, y);
	}

	public static void ensureSorted(EdgeBuffer buffer) {
		buffer.ensureSorted();
	}
}
