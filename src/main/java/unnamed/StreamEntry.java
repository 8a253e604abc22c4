/*
 * Pairs a sequence entry's key with its backing TransactionalMap; getPayload opens a new channel
 * on that map at each call, and target returns the entry itself.
 */
package unnamed;

/**
 * One entry of a sequence as it is saved: its key, and the table whose values replay it.
 */
public final class StreamEntry implements EntryRef
{
	public final long key;
	private final TransactionalMap payload;

	public StreamEntry(long key, TransactionalMap payload) {
		this.key = key;
		this.payload = payload;
	}

	/**
	 * A fresh snapshot of the table, which the EntryWriter given it releases.
	 */
	public final Channel getPayload() {
		return this.payload.channel();
	}

	public final StreamEntry target() {
		return this;
	}
}
