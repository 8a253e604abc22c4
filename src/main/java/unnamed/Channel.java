/*
 * Wraps a LinkedNodeList snapshot: a caller takes the iterator, reads its values and then calls
 * close once.
 */
package unnamed;

/**
 * A read-only view of a {@link TransactionalMap} at one moment, over a tree snapshot. The
 * iterator yields the stored values; close releases the snapshot.
 */
public final class Channel {

	public LinkedNodeList snapshot;

	public Channel(LinkedNodeList snapshot) {
		this.snapshot = snapshot;
	}

	public final ElementIterator iterator() {
		final NodeIterator nodes = this.snapshot.iterator();
		return new ElementIterator() {

			public final boolean hasNext() {
				return nodes.hasNext();
			}

			public final Object next() {
				// Each node the snapshot yields is treated as a ValueNode, and only its value
				// leaves this view.
				return ((ValueNode) nodes.next()).value;
			}
		};
	}

	public final void close() {
		this.snapshot.close();
	}
}
