package unnamed;

import java.util.NoSuchElementException;

/**
 * Ordered map with transactional change tracking.
 *
 * <p>A tree snapshot is taken when a push begins, changes are then buffered in a recording
 * sink, and on commit the recorded ops are replayed into a {@link ChangeLog}. On rollback,
 * the tree is restored from the saved snapshot.</p>
 */
public final class TransactionalMap {

	/** Ordered storage with snapshot support. */
	public SplayTreeMap tree;

	/** Log of the changes applied outside a recording session or replayed on commit. */
	public ChangeLog changeLog;

	/** True when mutations are being recorded to {@link #recordSink} instead of directly to {@link #changeLog}. */
	public boolean recording;

	/** When true, the next {@link #commit} call skips replaying the recorded ops. */
	public boolean skipNext;

	/** Tree snapshot taken at the start of a recording session. */
	public LinkedNodeList lastSnapshot;

	/**
	 * Temporary sink that buffers operations during a recording session.
	 * On commit, its ops are replayed into {@link #changeLog} via {@link #dispatcher}.
	 */
	public RecordingSink recordSink;

	/** Iterator over ops recorded in {@link #recordSink}. */
	public RecordedCursor cursor;

	/** Optional listener notified of changes. */
	public Sink listener;

	/** Editing view over this map. */
	public final View view;

	/** Optional callbacks for push, commit, rollback, insert, update and remove. */
	public MapMonitor.Hooks hooks;

	/** Reusable lookup key for {@link #remove}, avoids allocation per call. */
	public ValueNode probe;

	/** Routes replayed recording-sink ops into {@link #changeLog} on commit. */
	public ActionDispatcher dispatcher;

	/** Reused comparator adapter for {@link #get} lookups. */
	public KeyComparator comparatorAdapter;

	/** Work stack passed to tree insertions and removals. */
	public ObjectStack stack;

	/**
	 * Creates a transactional map backed by a tree with the given comparator.
	 */
	public TransactionalMap(Comparator comparator) {
		this.stack = new ObjectStack();
		this.tree = new SplayTreeMap(new DelegatingComparator(comparator));
		this.changeLog = new ChangeLog();
		this.lastSnapshot = null;
		this.recordSink = new RecordingSink();
		// The cursor starts at the sink's current end, so it replays only ops recorded after this
		// point or after a reset.
		this.cursor = this.recordSink.cursor();
		this.dispatcher = new ActionDispatcher(this);
		this.probe = new ValueNode(null);
		this.comparatorAdapter = new KeyComparator();
		this.view = new View();
	}

	/**
	 * Returns a channel wrapping a snapshot of the current tree state.
	 */
	public final Channel channel() {
		return new Channel(this.tree.snapshot());
	}

	/**
	 * Looks up a value by the given comparator and search key.
	 */
	public final Object get(Comparator comparator, Object key) {
		// This overwrites the shared adapter, so nested or concurrent get calls interfere with
		// each other.
		this.comparatorAdapter.comparator = comparator;
		ValueNode result;
		if ((result = (ValueNode) this.tree.findWith(this.comparatorAdapter, key)) != null)
			return result.value;
		return null;
	}

	/**
	 * Begins a push operation: snapshots the tree, enables recording.
	 * Subsequent mutations are buffered in {@link #recordSink} until committed.
	 */
	public final void beginPush(int[] ids) {
		this.lastSnapshot = this.tree.snapshot();
		this.recording = true;
		if (this.listener != null) {
			this.listener.beginPush(ids);
		}
		if (this.hooks != null) {
			this.hooks.onPush();
		}
	}

	/**
	 * Marks that the next commit skips replaying the recorded ops.
	 */
	public final void beginPull(int[] ids) {
		// Takes no snapshot and leaves recording as it is; only the next commit is affected.
		this.skipNext = true;
		if (this.listener != null) {
			this.listener.beginPull(ids);
		}
		if (this.hooks != null) {
			this.hooks.onPush();
		}
	}

	/**
	 * Rolls back the current recording session: restores the tree from the saved snapshot.
	 */
	public final void rollback() {
		// Resetting jumps the cursor past every unreplayed op, so none of them reach the change
		// log.
		this.cursor.reset();
		this.tree.restoreFrom(this.lastSnapshot);
		this.recording = false;
		if (this.listener != null) {
			this.listener.rollback();
		}
		if (this.hooks != null) {
			this.hooks.onRollback();
		}
	}

	/**
	 * Commits the current recording session. Replays recorded ops into {@link #changeLog}
	 * via {@link #dispatcher} (unless {@link #skipNext} is set), then closes the snapshot.
	 */
	public final void commit(int[][] pairs) {
		// A commit after beginPull only clears the flag. Recording stays on and the snapshot stays
		// open.
		if (this.skipNext) {
			this.skipNext = false;
		} else {
			// Replay must happen before the snapshot is closed; after that, rollback has nothing
			// to restore.
			this.cursor.apply(this.dispatcher);
			this.lastSnapshot.close();
			this.recording = false;
		}
		if (this.listener != null) {
			this.listener.commitChanges(pairs);
		}
		if (this.hooks != null) {
			this.hooks.onCommit(this.tree);
		}
	}

	/**
	 * Inserts or replaces the value for the given key object.
	 *
	 * @param newValue the value to insert; acts as its own search key
	 * @return the old value, or null if this was a new insertion
	 */
	public final Object put(Object newValue) {
		ValueNode candidate = new ValueNode(newValue);
		ValueNode existing;
		if ((existing = (ValueNode) this.tree.insert(this.stack, candidate)) == null) {
			this.recordInsert(candidate);
			return null;
		} else {
			this.recordUpdate(existing, candidate);
			return existing.value;
		}
	}

	/**
	 * Replaces the node matching the given key.
	 *
	 * @throws NoSuchElementException if no node matched the key
	 */
	public final void setValue(Object searchKey, Object diff, boolean keyFromDiff) {
		// The node holds searchKey, not diff; diff only goes on to recordReplace.
		ValueNode updated = new ValueNode(searchKey);
		ValueNode previous;
		if ((previous = (ValueNode) this.tree.insert(this.stack, updated)) == null) {
			this.tree.removeExact(this.stack, updated);
			throw new NoSuchElementException(searchKey.toString());
		} else {
			this.recordReplace(previous, updated, diff, keyFromDiff);
		}
	}

	/**
	 * Removes the node with the given value, if it exists.
	 *
	 * @return the removed value, or null if not present
	 */
	public final Object remove(Object key) {
		// The probe is shared; its value is cleared afterwards so the map keeps no reference to
		// key.
		this.probe.value = key;
		ValueNode removed = (ValueNode) this.tree.remove(this.stack, this.probe);
		this.probe.value = null;
		if (removed == null)
			return null;
		this.recordRemove(removed);
		return removed.value;
	}

	/**
	 * Records an insertion: adds to changelog directly (or buffers if recording),
	 * notifies the listener, and fires the hook.
	 */
	private void recordInsert(ValueNode node) {
		if (this.recording) {
			// The listener and hooks fire at once even while recording; changeLog sees the op only
			// on commit.
			ObjectCodec.writeObject(this.recordSink, node);
		} else {
			this.changeLog.recordInsert(node);
		}
		if (this.listener != null) {
			this.listener.insertItem(node.value);
		}
		if (this.hooks != null) {
			// Hooks receive the stack rank left by the tree operation that triggered this record.
			this.hooks.onInsert(this.stack.rank);
		}
	}

	/**
	 * Records an update of an existing value, notifies the listener, and fires the hook.
	 */
	private void recordUpdate(ValueNode oldNode, ValueNode newNode) {
		if (this.recording) {
			PairCodec.writePair(this.recordSink, oldNode, newNode);
		} else {
			this.changeLog.recordUpdate(oldNode, newNode);
		}
		if (this.listener != null) {
			this.listener.updateItem(oldNode.value, newNode.value);
		}
		if (this.hooks != null) {
			this.hooks.onUpdate(this.stack.rank);
		}
	}

	/**
	 * Records a removal, notifies the listener, and fires the hook.
	 */
	private void recordRemove(ValueNode node) {
		if (this.recording) {
			RemoveItemCodec.writeValue(this.recordSink, node);
		} else {
			this.changeLog.recordRemove(node);
		}
		if (this.listener != null) {
			this.listener.removeItem(node.value);
		}
		if (this.hooks != null) {
			this.hooks.onRemove(this.stack.rank);
		}
	}

	/**
	 * Records a replace operation: swaps old for new and notifies listener/hooks.
	 *
	 * @param oldNode     the node being replaced
	 * @param newNode     the replacement node
	 * @param diff        passed to the listener, and to {@link #replaceItem} unless {@code keyFromDiff} is set
	 * @param keyFromDiff when set, {@link #replaceItem} gets null instead of {@code diff}
	 */
	private void recordReplace(ValueNode oldNode, ValueNode newNode, Object diff, boolean keyFromDiff) {
		if (this.recording) {
			// The two nodes travel as one ValueNode[]; ActionDispatcher.replaceItem casts the
			// array back.
			PairMessage.writePair(this.recordSink, new ValueNode[]{oldNode, newNode},
				keyFromDiff ? null : diff);
		} else {
			this.replaceItem(oldNode, newNode, keyFromDiff ? null : diff);
		}
		if (this.listener != null) {
			this.listener.replaceItem(oldNode.value, diff);
		}
		if (this.hooks != null) {
			this.hooks.onUpdate(this.stack.rank);
		}
	}

	/**
	 * Records a swap replacement. If {@code diff} is non-null, it is a
	 * {@link Trackable} that tracks the new value.
	 */
	public final void replaceItem(ValueNode oldNode, ValueNode newNode, Object diff) {
		// A non-null diff must be a Trackable, or the cast throws ClassCastException.
		if (diff != null) {
			((Trackable) diff).track(newNode.value);
		}
		this.changeLog.recordUpdate(oldNode, newNode);
	}

	/** Buffers operations during a recording session. */
	public static final class RecordingSink implements Container {

		public ChunkedQueue queue = new ChunkedQueue();
		/**
		 * Counts ops, not queued items; one add is one op whatever number of objects it stores.
		 */
		public int size;

		@Override
		public final void add(Object codec) {
			this.queue.enqueue(codec);
			++this.size;
		}

		@Override
		public final void add(Object codec, Object first) {
			this.queue.enqueue(codec);
			this.queue.enqueue(first);
			++this.size;
		}

		@Override
		public final void add(Object codec, Object first, Object second) {
			this.queue.enqueue(codec);
			this.queue.enqueue(first);
			this.queue.enqueue(second);
			++this.size;
		}

		@Override
		public final void add(Object codec, Object first, Object second, Object third) {
			this.queue.enqueue(codec);
			this.queue.enqueue(first);
			this.queue.enqueue(second);
			this.queue.enqueue(third);
			++this.size;
		}

		public final RecordedCursor cursor() {
			return new RecordedCursor(this);
		}
	}

	/** Reads the operations added to a {@link RecordingSink} after the cursor's last position. */
	public static final class RecordedCursor implements Cursor {

		public ChunkedQueue.ChunkIterator iterator;
		public int index;
		private final RecordingSink sink;

		RecordedCursor(RecordingSink sink) {
			this.sink = sink;
			this.iterator = sink.queue.iterator();
			// Starts at the sink's current end, like the iterator, so earlier ops are never
			// replayed.
			this.index = sink.size;
		}

		public final void reset() {
			this.iterator.reset();
			this.index = this.sink.size;
		}

		@Override
		public final Object current() {
			// Advances the shared iterator. Each OpCodec.apply must read exactly the items its add
			// stored, or every later op is misread.
			return this.iterator.next();
		}

		public final void apply(Sink dest) {
			// next() takes the codec object itself; that codec then takes its operands through
			// current().
			for (; this.index != this.sink.size; ++this.index) {
				((OpCodec) this.iterator.next()).apply(dest, this);
			}
		}
	}

	/** Compares a {@link ValueNode}'s value with a key using {@link #comparator}. */
	public static final class KeyComparator implements Comparator {

		public Comparator comparator;

		@Override
		public final int compare(Object node, Object key) {
			// The node goes first and the key second, so the delegate sees (value, key) in that
			// order.
			return this.comparator.compare(((ValueNode) node).value, key);
		}
	}

	/** Editing view over this map. */
	public final class View {

		public final Editor editor;
		private final TransactionalMap map;

		{
			this.map = TransactionalMap.this;
			this.editor = new Editor();
		}

		public final Editor editor() {
			return this.editor;
		}

		public final ChangeLog changeLog() {
			return this.map.changeLog;
		}

		/** Edits the tree directly and notifies the listener. */
		public final class Editor {

			private final TransactionalMap map;

			{
				this.map = View.this.map;
			}

			public final ValueNode find(ValueNode node) {
				ValueNode found;
				if ((found = (ValueNode) this.map.tree.find(node)) == null) {
					return null;
				}
				return found;
			}

			/**
			 * Editor calls bypass recording and the change log; only the listener hears of them.
			 */
			public final ValueNode insert(ValueNode node) {
				ValueNode previous;
				if ((previous = (ValueNode) this.map.tree.insert(this.map.stack, node)) == null) {
					if (this.map.listener != null) {
						this.map.listener.insertItem(node.value);
					}
				} else if (this.map.listener != null) {
					this.map.listener.updateItem(previous.value, node.value);
				}
				return previous;
			}

			public final boolean delete(ValueNode node) {
				// Returns true when the node was deleted; a listener, if any, hears of it.
				if (this.map.tree.removeExact(this.map.stack, node)) {
					if (this.map.listener != null) {
						this.map.listener.removeItem(node.value);
					}
					return true;
				}
				return false;
			}
		}
	}
}
