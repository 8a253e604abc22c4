package unnamed;

public abstract class Decoder {
	public Decoder() {
	}

	/**
	 * Turns length bytes of data from offset into a Raster.
	 */
	public abstract Raster decode(byte data[], int offset, int length);
}
