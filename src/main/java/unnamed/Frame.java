package unnamed;

/**
 * Low 29 bits hold the level. Bit 31 set means not red, bit 30 is selected and bit 29 is locked.
 */
public final class Frame {

	public Object value;
	public Frame next;
	public Frame prev;
	// Low 29 bits hold the level, the top three bits are flags.
	public int flags;

	public Frame(Object value) {
		this.value = value;
		this.next = null;
		this.prev = null;
		// Level 1 with all flags clear, so a new frame is red.
		this.flags = 1;
	}

	public Frame(Frame other) {
		value = other.value;
		next = other.next;
		prev = other.prev;
		// A copy is always selected and locked and keeps the mark bit.
		flags = other.flags | 0x60000000;
	}

	public final void setLevel(int level) {
		flags = flags & 0xE0000000 | level & 0x1FFFFFFF;
	}

	public final int getLevel() {
		return flags & 0x1FFFFFFF;
	}

	public final void incrementLevel() {
		// The level wraps inside 29 bits without touching the flags, so 0x1FFFFFFF plus one gives
		// 0.
		flags = flags & 0xE0000000 | flags + 1 & 0x1FFFFFFF;
	}

	public final void decrementLevel() {
		flags = flags & 0xE0000000 | flags - 1 & 0x1FFFFFFF;
	}

	public final void clearMark() {
		flags &= 0x7FFFFFFF;
	}

	public final void setMark() {
		flags |= 0x80000000;
	}

	public final boolean isRed() {
		if ((flags & 0x80000000) == 0) return true;
		return false;
	}

	public final void setSelected(boolean z) {
		if (z) {
			flags |= 0x40000000;
		} else {
			flags &= 0xBFFFFFFF;
		}
	}

	public final void setLocked(boolean z) {
		if (z) {
			flags |= 0x20000000;
		} else {
			flags &= 0xDFFFFFFF;
		}
	}

	public final void clearSelected() {
		flags &= 0xBFFFFFFF;
	}

	public final void clearLocked() {
		flags &= 0xDFFFFFFF;
	}

	public final boolean isSelected() {
		if ((flags & 0x40000000) != 0) return true;
		return false;
	}

	public final boolean isLocked() {
		if ((flags & 0x20000000) != 0) return true;
		return false;
	}

	public final void unlink() {
		prev = null;
		next = null;
	}

	public final String toString() {
		StringBuffer buffer;
		(buffer = new StringBuffer("[ ")).append(Integer.toString(getLevel()));
		buffer.append(" : ");
		buffer.append(value.toString());
		buffer.append(isRed() ? " R " : " B ");
		buffer.append(next == null ? "null" : next.value.toString());
		buffer.append(" : ");
		buffer.append(prev == null ? "null" : prev.value.toString());
		buffer.append(" : ");
		buffer.append(Integer.toBinaryString(flags >>> 29));
		buffer.append(" ]");
		return buffer.toString();
	}
}
