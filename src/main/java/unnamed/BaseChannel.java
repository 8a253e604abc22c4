/*
 * Holds parked Tasks and one-shot process requests in one circular list, guarded by this object's
 * monitor. enqueue and requeueFirst link a node at the tail or the head, remove unlinks a Task,
 * and flushBatch drains whatever is linked at the moment it is called.
 */
package unnamed;

/**
 * The wait list of the Tasks that depend on one channel, and the lock Task.process takes. A Task
 * parks here (state 1) until flushBatch wakes it; a Task's selfRef asks for one process() call
 * at the next flushBatch.
 */
public class BaseChannel extends CircularList
{
	/**
	 * The node type of Task.selfRef: it carries its task.
	 */
	public static class Ref extends LinkedNode
	{
		public Task task;
	}

	public BaseChannel() {
		super();
	}

	public final synchronized void enqueue(final LinkedNode node) {
		this.addLast(node);
	}

	public final synchronized void requeueFirst(final Task task) {
		this.addFirst(task);
	}

	public final synchronized void remove(final Task task) {
		super.remove(task);
	}

	/**
	 * Wakes every parked Task through wake, which unlinks it and submits it to its owner, and
	 * runs process() once for every selfRef, which is unlinked first. Nodes linked meanwhile wait
	 * for the next flush.
	 */
	public final synchronized void flushBatch() {
		// The nodes are copied out first because wake and remove unlink nodes, which would break a
		// walk over the live links.
		final LinkedNode[] nodes = new LinkedNode[this.size];
		int count = 0;
		// The walk ends at null, or on coming back round to this, the list's own head in the
		// circle.
		for (LinkedNode node = this.first(); node != null && node != this; node = node.next) {
			nodes[count++] = node;
		}
		for (int i = 0; i < count; i++) {
			if (nodes[i] instanceof Task) {
				((Task) nodes[i]).wake();
			} else {
				super.remove(nodes[i]);
				((Ref) nodes[i]).task.process();
			}
		}
	}
}
