package unnamed;

/**
 * Replays operations recorded by a {@link TransactionalMap}'s recording sink
 * into its {@link ChangeLog}. Used on commit.
 */
public final class ActionDispatcher extends NoOpListener {

	private final TransactionalMap map;

	ActionDispatcher(TransactionalMap map) {
		this.map = map;
	}

	@Override
	public final void insertItem(Object node) {
		// Recording stores whole ValueNodes, so replay casts back. The live listener receives node
		// values instead.
		this.map.changeLog.recordInsert((ValueNode) node);
	}

	@Override
	public final void updateItem(Object oldNode, Object newNode) {
		this.map.changeLog.recordUpdate((ValueNode) oldNode, (ValueNode) newNode);
	}

	@Override
	public final void removeItem(Object node) {
		this.map.changeLog.recordRemove((ValueNode) node);
	}

	@Override
	public final void replaceItem(Object oldNewPair, Object diff) {
		// Built by recordReplace, which has already nulled diff when keyFromDiff was set.
		ValueNode[] oldNew = (ValueNode[])oldNewPair;
		this.map.replaceItem(oldNew[0], oldNew[1], diff);
	}
}
