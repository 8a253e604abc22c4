package unnamed;

/**
 * One entry of a sequence as it is saved: its key, and the channel whose values replay it.
 */
public final class StreamEntry implements EntryRef
{
	public final long key;
	private final Channel payload;

	public StreamEntry(long key, Channel payload) {
		this.key = key;
		this.payload = payload;
	}

	public final Channel getPayload() {
		return this.payload;
	}

	public final StreamEntry target() {
		return this;
	}
}
