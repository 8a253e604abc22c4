package unnamed;

public abstract class Decoder {
	public Decoder() {
	}

	/**
	 * Turns a byte buffer into a Raster; the meaning of blockSize and highBits is left to each
	 * subclass.
	 */
	public abstract Raster decode(byte buffer[], int blockSize, int highBits);
}
