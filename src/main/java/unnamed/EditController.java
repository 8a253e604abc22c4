package unnamed;

public class EditController
extends NoOpListener {
	/**
	 * views must be non-empty, since editing starts on views[0].
	 */
	public EditController(TransactionalMap.View views[]) {
		this.views = views;
		editor = views[0].editor();
		changeLog = views[0].changeLog();
		// scratch is a reused lookup probe. Each find overwrites its value, so calls must not
		// overlap.
		scratch = new ValueNode(null);
	}

	public void clear() {
	}

	public void setPairs(int pairs[][]) {
	}

	public final void selectTable(int index) {
		editor = views[index].editor();
		changeLog = views[index].changeLog();
	}

	public final void setValue(Object value) {
		ValueNode node = new ValueNode(value);
		editor.insert(node);
		changeLog.recordInsert(node);
	}

	/**
	 * When the next node after node, iterators skipped, is a Counter with the same origin, counter is
	 * folded into it, and no link or walk follows.
	 */
	private static boolean tryMerge(LinkedNode node, Counter counter) {
		LinkedNode next = DListIterator.skipIteratorsForward(node);
		if(next instanceof Counter) {
			Counter nextCounter = (Counter)next;
			if(nextCounter.origin == counter.origin) {
				nextCounter.absorb(counter);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a counter that is the change log's last entry moves the version.
	 */
	private void syncVersion(Counter counter) {
		if(DListIterator.skipIteratorsForward(counter) == changeLog.entries) changeLog.version = counter.origin;
	}

	public final void setEntry(Counter counter, Object value) {
		Counter copy = counter.copy();
		changeLog.order.addLast(copy.view);
		scratch.value = value;
		ValueNode node;
		if(!tryMerge(node = editor.find(scratch), copy)) {
			changeLog.entries.insertAfter(copy, node);
			walk(copy.next, copy.value, true, copy.origin);
		}
		syncVersion(copy);
	}

	public final void setEntryPair(Counter counter, Object value, Object newValue) {
		Counter copy = counter.copy();
		{
			ValueNode node = new ValueNode(newValue);
			editor.insert(node);
			changeLog.recordInsert(node);
			copy.origin = changeLog.version;
			changeLog.order.addLast(copy.view);
		}
		scratch.value = value;
		ValueNode node;
		if(!tryMerge(node = editor.find(scratch), copy)) {
			changeLog.entries.insertAfter(copy, node);
			walk(copy.next, copy.value, true, copy.origin);
		}
	}

	public final void addEntry(Counter counter, Object value) {
		Counter copy = counter.copy();
		{
			ValueNode node = new ValueNode(value);
			editor.insert(node);
			changeLog.recordInsert(node);
			copy.origin = changeLog.version;
			changeLog.order.addLast(copy.view);
		}
		if(!tryMerge(changeLog.entries, copy)) {
			changeLog.entries.addFirst(copy);
			walk(copy.next, copy.value, true, copy.origin);
		}
	}

	public final void begin(Counter counter) {
		Counter copy = counter.copy();
		changeLog.order.addLast(copy.view);
		if(!tryMerge(changeLog.entries, copy)) {
			changeLog.entries.addFirst(copy);
			// The walk runs only when copy is not the change log's last entry.
			if(DListIterator.skipIteratorsForward(copy) != changeLog.entries) {
				walk(copy.next, copy.value, true, copy.origin);
			}
		}
		syncVersion(copy);
	}

	public final void end(Counter counter) {
		Counter copy = counter.copy();
		changeLog.order.addLast(copy.view);
		{
			changeLog.entries.addLast(copy);
			// Example: version 10, value 3, origin 8 removes 5 units, and iterators get position
			// 5.
			walk(copy.prev, changeLog.version + copy.value - copy.origin, false, copy.origin - copy.value);
		}
		changeLog.version = copy.origin;
	}

	public final void commit(Counter counter) {
		Counter copy = counter.copy();
		changeLog.order.addLast(copy.view);
		changeLog.entries.addLast(copy);
		if(DListIterator.skipIteratorsBackward(copy) != changeLog.entries) {
			walk(copy.prev, changeLog.version, false, 0);
		}
		changeLog.version = copy.origin;
	}

	/**
	 * Advances the version by copy.value without walking or tracking the view.
	 */
	public final void discard(Counter counter) {
		Counter copy = counter.copy();
		{
			changeLog.entries.addLast(copy);
			changeLog.version += copy.value;
		}
		
	}

	/**
	 * Detaches nodes in one direction until remaining is used up. A counter uses its value, a
	 * value node uses 1, and an iterator uses nothing but gets newVersion. The loop stops only at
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
					if (counter.view.isLinked()) changeLog.order.remove(counter.view);
					changeLog.entries.remove(counter);
				}
			} else
			if(node instanceof ValueNode) {
				ValueNode valueNode = (ValueNode)node;
				{
					remaining -= valueNode.size();
					if (forward) node = valueNode.next;
					else node = valueNode.prev;
					changeLog.entries.remove(valueNode);
					// Detached value nodes go back to the editor.
					editor.delete(valueNode);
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

	public TransactionalMap.View views[];
	public TransactionalMap.View.Editor editor;
	public ChangeLog changeLog;
	public ValueNode scratch;
}
