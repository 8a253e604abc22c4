package unnamed;

public abstract class Screen {
	
	public abstract void onKeyPressed( int scanCode );
	public abstract void onShow();
	public abstract void onUpdate();
	public abstract void onHide();
	public abstract boolean isDone();
	
	/**
	 * Does nothing by default.
	 */
	public void onPause() {
	}
	
	/**
	 * Equivalent to calling onHide().
	 */
	public final void dismiss() {
		// Only onHide runs; isDone is not consulted.
		onHide();
	}
}
