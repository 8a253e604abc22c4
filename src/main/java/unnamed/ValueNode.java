/*
 * Linked-list node holding one value. It always counts as size 1, its merge hooks do nothing, and
 * both gap-removal callbacks throw an Error.
 */
package unnamed;

public final class ValueNode
extends LinkedNode
implements Advancer {
	public ValueNode(Object val) {
		value = val;
	}

	public final long size() {
		return 1;
	}

	public final void mergeIntoNext(ChangeLog changeLog) {
	}

	public final void mergeIntoPrev(ChangeLog changeLog) {
	}

	public final void prevGapRemoved(long delta) {
		throw new Error("prevGapWasRemoved() should never be called");
	}

	public final void nextGapRemoved(long delta) {
		throw new Error("prevGapWasRemoved() should never be called");
	}

	public final String toString() {
		// A null value throws NullPointerException here.
		return value.toString();
	}

	public Object value;
}
