package unnamed;

/**
 * Low 29 bits hold the size. Bit 31 set means not red, bit 30 is left shared and bit 29 is right shared.
 */
public final class Frame {

	public Object value;
	public Frame left;
	public Frame right;
	// Low 29 bits hold the size, the top three bits are flags.
	public int flags;

	public Frame(Object value) {
		this.value = value;
		this.left = null;
		this.right = null;
		// Size 1 with all flags clear, so a new frame is red.
		this.flags = 1;
	}

	public Frame(Frame other) {
		value = other.value;
		left = other.left;
		right = other.right;
		// A copy always has both links shared and keeps the colour bit.
		flags = other.flags | 0x60000000;
	}

	public final void setSize(int size) {
		flags = flags & 0xE0000000 | size & 0x1FFFFFFF;
	}

	public final int size() {
		return flags & 0x1FFFFFFF;
	}

	public final void incrementSize() {
		// The size wraps inside 29 bits without touching the flags, so 0x1FFFFFFF plus one gives
		// 0.
		flags = flags & 0xE0000000 | flags + 1 & 0x1FFFFFFF;
	}

	public final void decrementSize() {
		flags = flags & 0xE0000000 | flags - 1 & 0x1FFFFFFF;
	}

	public final void makeRed() {
		flags &= 0x7FFFFFFF;
	}

	public final void makeBlack() {
		flags |= 0x80000000;
	}

	public final boolean isRed() {
		if ((flags & 0x80000000) == 0) return true;
		return false;
	}

	public final void setLeftShared(boolean shared) {
		if (shared) {
			flags |= 0x40000000;
		} else {
			flags &= 0xBFFFFFFF;
		}
	}

	public final void setRightShared(boolean shared) {
		if (shared) {
			flags |= 0x20000000;
		} else {
			flags &= 0xDFFFFFFF;
		}
	}

	public final void unshareLeft() {
		flags &= 0xBFFFFFFF;
	}

	public final void unshareRight() {
		flags &= 0xDFFFFFFF;
	}

	public final boolean isLeftShared() {
		if ((flags & 0x40000000) != 0) return true;
		return false;
	}

	public final boolean isRightShared() {
		if ((flags & 0x20000000) != 0) return true;
		return false;
	}

	public final void clearLinks() {
		right = null;
		left = null;
	}

	public final String toString() {
		StringBuffer buffer;
		(buffer = new StringBuffer("[ ")).append(Integer.toString(size()));
		buffer.append(" : ");
		buffer.append(value.toString());
		buffer.append(isRed() ? " R " : " B ");
		buffer.append(left == null ? "null" : left.value.toString());
		buffer.append(" : ");
		buffer.append(right == null ? "null" : right.value.toString());
		buffer.append(" : ");
		buffer.append(Integer.toBinaryString(flags >>> 29));
		buffer.append(" ]");
		return buffer.toString();
	}
}
