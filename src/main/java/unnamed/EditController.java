package unnamed;

public class EditController
extends NoOpListener {
	/**
	 * states must be non-empty, since editing starts on states[0].
	 */
	public EditController(EditState states[]) {
		this.states = states;
		cursor = states[0].getCursor();
		tracker = states[0].getTracker();
		// scratch is a reused lookup probe. Each find overwrites its value, so calls must not
		// overlap.
		scratch = new ValueNode(null);
	}

	public void reset() {
	}

	public void applyPatch(int patch[][]) {
	}

	public final void selectState(int tabIndex) {
		cursor = states[tabIndex].getCursor();
		tracker = states[tabIndex].getTracker();
	}

	public final void appendValue(Object n) {
		ValueNode node = new ValueNode(n);
		cursor.append(node);
		tracker.recordInsert(node);
	}

	/**
	 * When the chain root is a Counter with the same origin, c is folded into it, and no link or
	 * walk follows.
	 */
	private static boolean tryMerge(LinkedNode node, Counter c) {
		LinkedNode root = Nodes.rootOf(node);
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
		if(Nodes.rootOf(c) == tracker.root) tracker.version = c.origin;
	}

	public final void insert(Counter view, Object value) {
		Counter c = view.copy();
		tracker.trackable.track(c.view);
		scratch.value = value;
		ValueNode node;
		if(!tryMerge(node = cursor.find(scratch), c)) {
			tracker.root.insertAt(c, node);
			walk(c.next, c.value, true, c.origin);
		}
		syncTracker(c);
	}

	public final void insertWithValue(Counter view, Object value, Object newValue) {
		Counter c = view.copy();
		{
			ValueNode node = new ValueNode(newValue);
			cursor.append(node);
			tracker.recordInsert(node);
			c.origin = tracker.version;
			tracker.trackable.track(c.view);
		}
		scratch.value = value;
		ValueNode node;
		if(!tryMerge(node = cursor.find(scratch), c)) {
			tracker.root.insertAt(c, node);
			walk(c.next, c.value, true, c.origin);
		}
	}

	public final void replace(Counter view, Object value) {
		Counter c = view.copy();
		{
			ValueNode node = new ValueNode(value);
			cursor.append(node);
			tracker.recordInsert(node);
			c.origin = tracker.version;
			tracker.trackable.track(c.view);
		}
		if(!tryMerge(tracker.root, c)) {
			tracker.root.link(c);
			walk(c.next, c.value, true, c.origin);
		}
	}

	public final void remove(Counter view) {
		Counter c = view.copy();
		tracker.trackable.track(c.view);
		if(!tryMerge(tracker.root, c)) {
			tracker.root.link(c);
			// The walk runs only when c landed outside the tracker's root chain.
			if(Nodes.rootOf(c) != tracker.root) {
				walk(c.next, c.value, true, c.origin);
			}
		}
		syncTracker(c);
	}

	public final void moveBack(Counter view) {
		Counter c = view.copy();
		tracker.trackable.track(c.view);
		{
			tracker.root.unlink(c);
			// Example: version 10, value 3, origin 8 removes 5 units, and sentinels get position
			// 5.
			walk(c.prev, tracker.version + c.value - c.origin, false, c.origin - c.value);
		}
		tracker.version = c.origin;
	}

	public final void moveForward(Counter view) {
		Counter c = view.copy();
		tracker.trackable.track(c.view);
		tracker.root.unlink(c);
		if(Nodes.lastOf(c) != tracker.root) {
			walk(c.prev, tracker.version, false, 0);
		}
		tracker.version = c.origin;
	}

	/**
	 * Advances the version by c.value without walking or tracking the view.
	 */
	public final void extend(Counter view) {
		Counter c = view.copy();
		{
			tracker.root.unlink(c);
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
					if (counter.view.isLinked()) tracker.trackable.untrack(counter.view);
					tracker.root.detach(counter);
				}
			} else
			if(node instanceof ValueNode) {
				ValueNode valueNode = (ValueNode)node;
				{
					remaining -= valueNode.size();
					if (forward) node = valueNode.next;
					else node = valueNode.prev;
					tracker.root.detach(valueNode);
					// Detached value nodes go back to the cursor.
					cursor.release(valueNode);
				}
			} else
			if(node instanceof Sentinel) {
				((Sentinel)node).position = newVersion;
				node = (forward? node.next: node.prev);
			} else {
				break;
			}
		}
	}

	public EditState states[];
	public EditCursor cursor;
	public ChangeLog tracker;
	public ValueNode scratch;
}
