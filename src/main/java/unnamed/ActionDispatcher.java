package unnamed;

/**
 * Replays operations recorded by a {@link TransactionalMap}'s recording sink
 * into its {@link ChangeLog}. Used on commit.
 */
public final class ActionDispatcher extends NoOpListener {

	private final TransactionalMap map;

	ActionDispatcher(TransactionalMap tracker) {
		this.map = tracker;
	}

	@Override
	public final void insertItem(Object rawNode) {
		// Recording stores whole ValueNodes, so replay casts back. The live listener receives node
		// values instead.
		this.map.changeLog.recordInsert((ValueNode) rawNode);
	}

	@Override
	public final void updateItem(Object oldRaw, Object newRaw) {
		this.map.changeLog.recordUpdate((ValueNode) oldRaw, (ValueNode) newRaw);
	}

	@Override
	public final void removeItem(Object nodeRaw) {
		this.map.changeLog.recordRemove((ValueNode) nodeRaw);
	}

	@Override
	public final void replaceItem(Object oldNewPair, Object newValSupplier) {
		// Built by recordReplace, which has already nulled the supplier when hasSupplier was set.
		ValueNode[] oldNew = (ValueNode[])oldNewPair;
		this.map.replaceItem(oldNew[0], oldNew[1], newValSupplier);
	}
}
