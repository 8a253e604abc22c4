package unnamed;

public class EditController
extends NoOpListener {
	/**
	 * states must be non-empty, since editing starts on states[0].
	 */
	public EditController(TransactionalMap.View states[]) {
		this.states = states;
		cursor = states[0].editor();
		tracker = states[0].changeLog();
		// scratch is a reused lookup probe. Each find overwrites its value, so calls must not
		// overlap.
		scratch = new ValueNode(null);
	}

	public void clear() {
	}

	public void setPairs(int patch[][]) {
	}

	public final void selectTable(int tabIndex) {
		cursor = states[tabIndex].editor();
		tracker = states[tabIndex].changeLog();
	}

	public final void setValue(Object n) {
		ValueNode node = new ValueNode(n);
		cursor.insert(node);
		tracker.recordInsert(node);
	}

	/**
	 * When the chain root is a Counter with the same origin, c is folded into it, and no link or
	 * walk follows.
	 */
	private static boolean tryMerge(LinkedNode node, Counter c) {
		LinkedNode root = DListIterator.skipIteratorsForward(node);
		if(root instanceof Counter) {
			Counter b_prev = (Counter)root;
			if(b_prev.origin == c.origin) {
				b_prev.absorb(c);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a counter reachable from the tracker's root moves the version.
	 */
	private void syncTracker(Counter c) {
		if(DListIterator.skipIteratorsForward(c) == tracker.entries) tracker.version = c.origin;
	}

	public final void setEntry(Counter view, Object value) {
		Counter c = view.copy();
		tracker.order.addLast(c.view);
		scratch.value = value;
		ValueNode node;
		if(!tryMerge(node = cursor.find(scratch), c)) {
			tracker.entries.insertAfter(c, node);
			walk(c.next, c.value, true, c.origin);
		}
		syncTracker(c);
	}

	public final void setEntryPair(Counter view, Object value, Object newValue) {
		Counter c = view.copy();
		{
			ValueNode node = new ValueNode(newValue);
			cursor.insert(node);
			tracker.recordInsert(node);
			c.origin = tracker.version;
			tracker.order.addLast(c.view);
		}
		scratch.value = value;
		ValueNode node;
		if(!tryMerge(node = cursor.find(scratch), c)) {
			tracker.entries.insertAfter(c, node);
			walk(c.next, c.value, true, c.origin);
		}
	}

	public final void addEntry(Counter view, Object value) {
		Counter c = view.copy();
		{
			ValueNode node = new ValueNode(value);
			cursor.insert(node);
			tracker.recordInsert(node);
			c.origin = tracker.version;
			tracker.order.addLast(c.view);
		}
		if(!tryMerge(tracker.entries, c)) {
			tracker.entries.addFirst(c);
			walk(c.next, c.value, true, c.origin);
		}
	}

	public final void begin(Counter view) {
		Counter c = view.copy();
		tracker.order.addLast(c.view);
		if(!tryMerge(tracker.entries, c)) {
			tracker.entries.addFirst(c);
			// The walk runs only when c landed outside the tracker's root chain.
			if(DListIterator.skipIteratorsForward(c) != tracker.entries) {
				walk(c.next, c.value, true, c.origin);
			}
		}
		syncTracker(c);
	}

	public final void end(Counter view) {
		Counter c = view.copy();
		tracker.order.addLast(c.view);
		{
			tracker.entries.addLast(c);
			// Example: version 10, value 3, origin 8 removes 5 units, and sentinels get position
			// 5.
			walk(c.prev, tracker.version + c.value - c.origin, false, c.origin - c.value);
		}
		tracker.version = c.origin;
	}

	public final void commit(Counter view) {
		Counter c = view.copy();
		tracker.order.addLast(c.view);
		tracker.entries.addLast(c);
		if(DListIterator.skipIteratorsBackward(c) != tracker.entries) {
			walk(c.prev, tracker.version, false, 0);
		}
		tracker.version = c.origin;
	}

	/**
	 * Advances the version by c.value without walking or tracking the view.
	 */
	public final void discard(Counter view) {
		Counter c = view.copy();
		{
			tracker.entries.addLast(c);
			tracker.version += c.value;
		}
		
	}

	/**
	 * Detaches nodes in one direction until remaining is used up. A counter uses its value, a
	 * value node uses 1, and a sentinel uses nothing but gets newVersion. The loop stops only at
	 * exactly zero or at an unknown node type.
	 */
	private void walk(LinkedNode node, long remaining, boolean forward, long newVersion) {
		while(remaining != 0) {
			if(node instanceof Counter) {
				Counter counter = (Counter)node;
				{
					remaining -= counter.value;
					if (forward) node = counter.next;
					else node = counter.prev;
					// Only views that are still linked are untracked.
					if (counter.view.isLinked()) tracker.order.remove(counter.view);
					tracker.entries.remove(counter);
				}
			} else
			if(node instanceof ValueNode) {
				ValueNode valueNode = (ValueNode)node;
				{
					remaining -= valueNode.size();
					if (forward) node = valueNode.next;
					else node = valueNode.prev;
					tracker.entries.remove(valueNode);
					// Detached value nodes go back to the cursor.
					cursor.delete(valueNode);
				}
			} else
			if(node instanceof DListIterator) {
				((DListIterator)node).position = newVersion;
				node = (forward? node.next: node.prev);
			} else {
				break;
			}
		}
	}

	public TransactionalMap.View states[];
	public TransactionalMap.View.Editor cursor;
	public ChangeLog tracker;
	public ValueNode scratch;
}
