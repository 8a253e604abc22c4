/*
 * Holds a sequence's StreamEntry array and returns that same array, typed as EntryRef[], from
 * entries.
 */
package unnamed;

/**
 * The entries of a sequence, in entry index order.
 */
public final class EntryGroup
{
	private final StreamEntry[] entries;

	public EntryGroup(StreamEntry[] entries) {
		this.entries = entries;
	}

	public final StreamEntry[] streamEntries() {
		return this.entries;
	}

	public final EntryRef[] entries() {
		return this.entries;
	}
}
