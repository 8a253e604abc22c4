/*
 * Holds 61 frame slots with a top index and a rank; clear nulls every slot and resets both to
 * zero.
 */
package unnamed;

/** Specialized stack data structure for objects. */
public final class ObjectStack {

	public Frame[] frames;
	public int top, rank;
	
	public ObjectStack() {
		frames = new Frame[61];
		top = 0;
		rank = 0;
	}
	
	public final void clear() {
		for (int i = 0; i < frames.length; i++) {
			frames[i] = null;
		}
		top = rank = 0; 
	}
	
	public final String toString() {
		StringBuffer buffer = new StringBuffer("[ ");
		buffer.append(top).append(" : ");
		// Prints slots 0 through top inclusive, so top must be below 61.
		for (int i = 0; i <= top; i++) {
			buffer.append(frames[i]).append(" | ");
		}
		buffer.append(" ]");
		return buffer.toString();
	}

}
