package unnamed;

/**
 * A queue of objects stored in linked chunks of {@link #chunkSize} items each.
 *
 * <p>Items are appended via {@link #enqueue(Object)} and read in order through a
 * {@link ChunkIterator}, which starts at the write position current when it was
 * created or last reset.</p>
 */
public final class ChunkedQueue {

	/** Chunk being filled by {@link #enqueue(Object)}. */
	public Chunk tail;

	/** Write position within the current tail chunk. */
	public int index;

	/** Total number of items enqueued. */
	public int size;

	/** Number of items per chunk. */
	public static int chunkSize = 64;

	public ChunkedQueue() {
		this.tail = new Chunk();
	}

	/**
	 * Appends an item to the queue.
	 *
	 * @param item the item to add
	 */
	public final void enqueue(Object item) {
		this.tail.items[this.index++] = item;
		// A full chunk moves tail to an existing next chunk or allocates one, so tail always has a
		// free slot.
		if (this.index >= this.tail.items.length) {
			if (this.tail.next == null) {
				this.tail = this.tail.next = new Chunk();
			} else {
				this.tail = this.tail.next;
			}
			this.index = 0;
		}
		// size only grows; nothing is ever dequeued.
		++this.size;
	}

	public final ChunkIterator iterator() {
		return new ChunkIterator();
	}

	public static final class Chunk {
		/**
		 * chunkSize is read when a chunk is created, so changing it affects only new chunks.
		 * Traversal uses items.length.
		 */
		public final Object[] items = new Object[chunkSize];
		public Chunk next;
	}

	public final class ChunkIterator {

		public Chunk chunk;
		public int index;
		public int position;
		private final ChunkedQueue queue;

		{
			this.queue = ChunkedQueue.this;
			// Starts at the write position, so only items enqueued afterwards can be read. next
			// does no bounds check, so callers compare counts first.
			this.chunk = ChunkedQueue.this.tail;
			this.index = ChunkedQueue.this.index;
			this.position = ChunkedQueue.this.size;
		}

		public final Object next() {
			Object item = this.chunk.items[this.index++];
			if (this.index >= this.chunk.items.length) {
				this.chunk = this.chunk.next;
				this.index = 0;
			}
			++this.position;
			return item;
		}

		/**
		 * Jumps to the current write position, skipping every unread item.
		 */
		public final void reset() {
			this.chunk = this.queue.tail;
			this.index = this.queue.index;
			this.position = this.queue.size;
		}

		public final void copyFrom(ChunkIterator other) {
			this.chunk = other.chunk;
			this.index = other.index;
			this.position = other.position;
		}
	}
}
