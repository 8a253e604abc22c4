/*
 * Pulls values from a Channel's iterator in bounded batches: call writeTo until it returns less
 * than max, then call finish.
 */
package unnamed;

/**
 * Replays an entry's values as setValue ops, as AbstractSequence.drainChannels does.
 */
public final class EntryWriter
{
	private Channel channel;
	private ElementIterator iterator;

	public EntryWriter(Channel channel) {
		this.channel = channel;
		this.iterator = channel.iterator();
	}

	/**
	 * Plays at most max values into the sink and returns how many it played.
	 */
	public final int writeTo(Sink sink, int max) {
		int count = 0;
		while (count < max && this.iterator.hasNext()) {
			sink.setValue(this.iterator.next());
			count++;
		}
		return count;
	}

	/**
	 * Releases the channel's snapshot.
	 */
	public final void finish() {
		// After finish both fields are null, so any later writeTo throws NullPointerException.
		this.channel.close();
		this.channel = null;
		this.iterator = null;
	}
}
