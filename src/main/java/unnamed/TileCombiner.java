/*
 * Combines packed values a and b. In the accepted cases, b is repacked, with high fields summed
 * when low fields and flags match, and passed with a to the delegate; otherwise a is returned
 * unchanged.
 */
package unnamed;

public final class TileCombiner implements IntCombiner {
	public IntCombiner delegate;
	public final int combine(int a, int b) {
		int aLow = BitFields.getLow(a);
		boolean aFlag = BitFields.isFlagSet(a);
		int aHigh = BitFields.getHigh(a);
		int bLow = BitFields.getLow(b);
		boolean bFlag = BitFields.isFlagSet(b);
		int bHigh = BitFields.getHigh(b);
		if (aLow == bLow) {
			if (aFlag == bFlag) {
				if (bHigh == 0) {
					return a;
				}
				bHigh += aHigh;
			} else {
				if (bHigh != 0) {
					return a;
				}
			}
		} else {
			// Different low fields are accepted only when b alone has the flag and b's high is 0.
			if (!bFlag || aFlag || bHigh != 0) {
				return a;
			}
		}
		int combined = BitFields.pack(bLow, bFlag, bHigh);
		return this.delegate.combine(a, combined);
	}
}
