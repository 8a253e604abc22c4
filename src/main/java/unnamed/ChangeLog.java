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
		this.entries.add(node);
	}

	public final void recordUpdate(ValueNode oldNode, ValueNode newNode) {
		++this.version;
		this.entries.add(newNode);
		Counter changedView = new Counter(this.version);
		this.order.add(changedView.view);
		// The old node tracks the Counter stamped with the version just bumped.
		oldNode.track(changedView);
		((Advancer)changedView.forward).apply(this);
		((Advancer)changedView.backward).revert(this);
	}

	public final void recordRemove(ValueNode node) {
		++this.version;
		Counter countView = new Counter(this.version);
		this.order.add(countView.view);
		node.track(countView);
		((Advancer)countView.forward).apply(this);
		((Advancer)countView.backward).revert(this);
		// A removal bumps version twice. From version 5, the tracking counter gets 6 and the
		// removal marker gets 7.
		++this.version;
		Counter removalView = new Counter(2L, this.version);
		this.order.add(removalView.view);
		this.entries.add(removalView);
		((Advancer)removalView.forward).apply(this);
	}
}
