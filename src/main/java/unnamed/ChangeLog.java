package unnamed;

/**
 * Log of the changes made to a {@link TransactionalMap}. Each change bumps {@link #version};
 * updates and removals also record a {@link Counter} stamped with that version.
 */
public final class ChangeLog {

	public DumpableList entries;
	public CircularList order;
	public long version;

	public ChangeLog() {
		this.version = 0L;
		this.entries = new DumpableList();
		this.order = new CircularList();
	}

	/**
	 * An insert bumps version once and records no Counter.
	 */
	public final void recordInsert(ValueNode node) {
		++this.version;
		this.entries.addLast(node);
	}

	public final void recordUpdate(ValueNode oldNode, ValueNode newNode) {
		++this.version;
		this.entries.addLast(newNode);
		Counter counter = new Counter(this.version);
		this.order.addLast(counter.view);
		// The Counter stamped with the version just bumped takes the old node's place.
		oldNode.replaceWith(counter);
		((Advancer)counter.prev).mergeIntoNext(this);
		((Advancer)counter.next).mergeIntoPrev(this);
	}

	public final void recordRemove(ValueNode node) {
		++this.version;
		Counter counter = new Counter(this.version);
		this.order.addLast(counter.view);
		node.replaceWith(counter);
		((Advancer)counter.prev).mergeIntoNext(this);
		((Advancer)counter.next).mergeIntoPrev(this);
		// A removal bumps version twice. From version 5, the tracking counter gets 6 and the
		// removal marker gets 7.
		++this.version;
		Counter removal = new Counter(2L, this.version);
		this.order.addLast(removal.view);
		this.entries.addLast(removal);
		((Advancer)removal.prev).mergeIntoNext(this);
	}
}
