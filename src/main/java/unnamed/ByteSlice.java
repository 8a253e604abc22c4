/*
 * A view of length bytes starting at offset within a shared byte array; size reports the length.
 */
package unnamed;

public abstract class ByteSlice extends Screen {
	public byte[] bytes;
	public int offset;
	public int length;

	public ByteSlice(byte[] bytes, int offset, int length) {
		this.bytes = bytes;
		this.offset = offset;
		this.length = length;
	}

	public final int size() {
		return this.length;
	}

	public boolean equals(Object other) {
		boolean result;
		if (other instanceof ByteSlice) {
			ByteSlice slice = (ByteSlice) other;
			// Besides the superclass's test, two slices are equal when they share the same
			// non-null array, offset and length.
			result = super.equals(other) || this.bytes != null && this.bytes == slice.bytes && this.offset == slice.offset && this.length == slice.length;
		} else {
			result = super.equals(other);
		}

		return result;
	}
}
