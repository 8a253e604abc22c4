package unnamed;

public final class Counter
extends LinkedNode
implements Advancer {
	
	public long value;
	public long origin;
	
	public LinkedNode view;
	
	public Counter(long origin) {
		// This constructor starts value at 1.
		value = 1;
		this.origin = origin;
		// The view reports origin, not value, but prints like the counter.
		this.view = new LinkedNode() {

			public final long getValue() {
				return Counter.this.origin;
			}
			
			public final String toString() {
				return Counter.this.toString();
			}
		};
	}
	
	public Counter(long value, long origin) {
		this.value = value;
		this.origin = origin;
		this.view = new LinkedNode() {

			public final long getValue() {
				return Counter.this.origin;
			}
			
			public final String toString() {
				return Counter.this.toString();
			}
		};
	}

	/**
	 * An unlinked counter is returned as is; a linked one gets a fresh Counter with its own view.
	 */
	public final Counter copy() {
		return prev == null && next == null
			? this : new Counter(value, origin);
	}
	
	public final long size() {
		return value;
	}
	
	/**
	 * Drops this node and its view from the log, then passes value to next, which must be an Advancer.
	 */
	public final void mergeIntoNext(ChangeLog changeLog) {
		changeLog.entries.remove(this);
		changeLog.order.remove(view);
		((Advancer) next).prevGapRemoved(value);
	}
	
	/**
	 * Same as mergeIntoNext, but toward prev, which must be an Advancer.
	 */
	public final void mergeIntoPrev(ChangeLog changeLog) {
		changeLog.entries.remove(this);
		changeLog.order.remove(view);
		((Advancer) prev).nextGapRemoved(value);
	}
	
	public final void prevGapRemoved(long delta) {
		value += delta;
	}
	
	public final void nextGapRemoved(long delta) {
		value += delta;
	}
	
	/**
	 * Folds other, a gap with the same origin, into this one.
	 */
	public final void absorb(Counter other) {
		value += other.value;
	}
	
	public final String toString() {
		return (new StringBuffer()).append(
			String.valueOf(value)
		).append(':').append(
			String.valueOf(origin)
		).toString();
	}
	
}
