/*
 * Packs a 16-bit low field, a flag at bit 16 and a 15-bit high field into one int and unpacks
 * them.
 */
package unnamed;

/** Bitfield packer. */
public final class BitFields {
	
	public static final int pack(int low, boolean flag, int high) {
		return  ((low  <<  0) & 0x0000ffff) |
				((flag ?  1 : 0) << 16) & 0x00010000 |
				((high << 17) & 0xfffe0000);
	}
	
	public static final int getLow(int v) {
		return (v & 0x0000ffff) >> 0;
	}

	public static final int getHigh(int v) {
		// The arithmetic shift sign-extends, so results span -16384 to 16383.
		return (v & 0xfffe0000) >> 17;
	}
	
	public static final boolean isFlagSet(int v) {
		return (((v & 0x00010000) >> 16) != 0) ? true :	false;
	}

}
