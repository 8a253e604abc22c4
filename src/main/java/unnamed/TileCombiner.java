package unnamed;

public final class TileCombiner implements IntCombiner {
	public IntCombiner delegate;
	/**
	 * Returns a unchanged when b cannot merge. Otherwise it hands a and b, repacked, to delegate.
	 */
	public final int combine(int a, int b) {
		int aHigh = BitFields.getLow(a);
		boolean aFlag = BitFields.isFlagSet(a);
		int aHigh2 = BitFields.getHigh(a);
		int bHigh = BitFields.getLow(b);
		boolean bFlag = BitFields.isFlagSet(b);
		int bHigh2 = BitFields.getHigh(b);
		if (aHigh == bHigh) {
			if (aFlag == bFlag) {
				if (bHigh2 == 0) {
					return a;
				}
				// Matching low field and flag add the high fields, so 2 and 3 give 5.
				bHigh2 += aHigh2;
			} else {
				if (bHigh2 != 0) {
					return a;
				}
			}
		} else {
			if (!bFlag || aFlag || bHigh2 != 0) {
				return a;
			}
		}
		int combined = BitFields.pack(bHigh, bFlag, bHigh2);
		return this.delegate.combine(a, combined);
	}
}
