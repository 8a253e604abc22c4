package unnamed;

public abstract class Screen {
	
	public abstract void play( int loopCount );
	public abstract void stop();
	public abstract void rewind();
	public abstract void release();
	public abstract boolean isPlaying();
	
	/**
	 * Does nothing by default.
	 */
	public void prepare() {
	}
	
	/**
	 * Equivalent to calling release().
	 */
	public final void dismiss() {
		// Only release runs; isPlaying is not consulted.
		release();
	}
}
