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
		Counter changedView = new Counter(this.version);
		this.order.addLast(changedView.view);
		// The Counter stamped with the version just bumped takes the old node's place.
		oldNode.replaceWith(changedView);
		((Advancer)changedView.prev).attach(this);
		((Advancer)changedView.next).detach(this);
	}

	public final void recordRemove(ValueNode node) {
		++this.version;
		Counter countView = new Counter(this.version);
		this.order.addLast(countView.view);
		node.replaceWith(countView);
		((Advancer)countView.prev).attach(this);
		((Advancer)countView.next).detach(this);
		// A removal bumps version twice. From version 5, the tracking counter gets 6 and the
		// removal marker gets 7.
		++this.version;
		Counter removalView = new Counter(2L, this.version);
		this.order.addLast(removalView.view);
		this.entries.addLast(removalView);
		((Advancer)removalView.prev).attach(this);
	}
}
