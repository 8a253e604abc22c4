package unnamed;

public final class TextRenderer {

	private BitReader glyphReader;

	public static FontMetrics font;

	public TextRenderer() {
		this.glyphReader = new BitReader();
	}

	public static void setFont(FontMetrics font) {
		TextRenderer.font = font;
	}

	public final void drawText(VectorCanvas canvas, IntRect clipRect, Instruction op, String text) {
		byte alignment = op.alignment;
		// Ratio of textSize to the font baseline, in the fixed point where 65536 is 1.0 (as the
		// push calls use); textSize twice the baseline gives 131072.
		int scale = FixedMath.divFixed16(op.textSize << 8, font.baseline << 8);
		int maxRows = op.maxRows;
		// wrapWidth is compared with summed glyph widths, so it is scaled back to unscaled font
		// units. maxRows is compared with the row count.
		int wrapWidth = FixedMath.divFixed16(op.wrapWidth, scale);
		int textLength = text.length();
		this.glyphReader.transforms = canvas.transforms;
		// push moves top, so it is put back at every new row and on exit.
		int savedTop = canvas.transforms.top;
		canvas.transforms.push(0, 0, scale, scale, 0, 0);
		int charIndex = 0, row = 0;
		int rowEnd = findWrapIndex(text, 0, 0, maxRows, wrapWidth);
		// alignment 1 centres each row, 3 aligns it to the right
		if (alignment == 1) {
			// A shift of 7 is half the shift of 8 used for the full width, so a line 40 units wide
			// moves 20 units left.
			canvas.transforms.push(-measureText(text, charIndex, rowEnd) << 7, 0, 65536, 65536, 0, 0);
		} else if (alignment == 3) {
			canvas.transforms.push(-measureText(text, charIndex, rowEnd) << 8, 0, 65536, 65536, 0, 0);
		}
		canvas.setColor(op.color);

		while (charIndex < textLength) {
			boolean wrapped = false;
			char ch;
			int glyphIndex;
			if ((ch = text.charAt(charIndex)) == '\n') {
				wrapped = true;
				charIndex++;
				rowEnd = findWrapIndex(text, charIndex, row + 1, maxRows, wrapWidth);
			} else if (charIndex == rowEnd) {
				wrapped = true;
				rowEnd = findWrapIndex(text, rowEnd, row + 1, maxRows, wrapWidth);
			}
			if (!wrapped) {
				charIndex++;
				glyphIndex = font.glyphIndex(ch);
				if (ch != ' ') {
					int glyphOffset = font.offsets[glyphIndex] & 0xFFFF;
					this.glyphReader.init(font.bitmap, glyphOffset);
					canvas.render(this.glyphReader, clipRect, glyphOffset, op.pos);
				}
				// A space draws nothing but still advances by its width.
				canvas.transforms.translate(font.widths[glyphIndex] & 0xFFFF, 0);
				continue;
			}
			row++;
			// Text beyond the row limit is dropped.
			if (row >= maxRows) break;
			canvas.transforms.top = savedTop;
			canvas.transforms.push(0, 0, scale, scale, 0, 0);
			// Each row sits rowGap + extraRowGap + height font units below the last, measured
			// from a freshly reset transform.
			canvas.transforms.translate(0, (font.rowGap + font.extraRowGap + font.height << 8) * row);
			if (alignment == 1 || alignment == 3) {
				canvas.transforms.push(-measureText(text, charIndex, rowEnd) << (alignment == 1 ? 7 : 8), 0, 65536, 65536, 0, 0);
			}
		}
		canvas.transforms.top = savedTop;
	}

	/**
	 * Width of the row from start to end, which ends early at a line break.
	 */
	private static int measureText(String text, int start, int end) {
		int width = 0;
		int i = start;
		while (i < end && text.charAt(i) != '\n') {
			width += font.widths[font.glyphIndex(text.charAt(i++))];
		}
		return width;
	}

	/**
	 * Returns where the line starting at start ends. That is just after the last space seen, or
	 * otherwise before the character that overflowed. It is always at least start + 1, so the
	 * caller always advances. On the last row spaces are not break points, so words are cut.
	 */
	private static int findWrapIndex(String text, int start, int currentRow, int maxRows, int wrapWidth) {
		int width = 0;
		int textLength = text.length();
		int i = start;
		int lastSpaceIndex = 0;
		while (i < textLength) {
			char ch = text.charAt(i++);
			width += font.widths[font.glyphIndex(ch)];
			if (ch == ' ' && currentRow < maxRows - 1) {
				lastSpaceIndex = i;
			}
			if (width >= wrapWidth) {
				if (lastSpaceIndex == 0) {
					return Math.max(i - 1, start + 1);
				}
				return lastSpaceIndex;
			}
		}
		return i;
	}
}
