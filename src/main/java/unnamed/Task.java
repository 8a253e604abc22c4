/*
 * A task whose byte state records where it is held: 0 at creation, 1 while enqueued in its queue,
 * 2 while submitted to its owner, 3 after finishTask, 4 after cancelTask. step submits a task that
 * is in state 2 again, parks it when idle, and otherwise wakes it. process takes the queue lock
 * before step's task lock, so both locks are held in queue-then-task order.
 */
package unnamed;

public abstract class Task extends LinkedNode {
	public final TaskScheduler owner;
	public final BaseChannel queue;
	public final LinkedNode selfRef;

	public byte state;
	public int priority;
	public Runnable startHook;
	public Runnable endHook;

	public abstract void execute();

	public Task(TaskScheduler owner, BaseChannel queue) {
		this.owner = owner;
		this.queue = queue;
		// A separate node, so scheduleSelf can enqueue the task while the task node itself is used
		// by park.
		this.selfRef = new BaseChannel.Ref() {
			{
				this.task = Task.this;
			}
		};
		this.state = 0;
		this.priority = -1;
	}

	public final void runStartHook() {
		Runnable hook;
		// The hook is read under the task lock but run outside it, so the hook runs without this
		// lock held.
		synchronized (this) {
			hook = this.startHook;
		}
		if (hook != null) {
			hook.run();
		}
	}

	public final void runEndHook() {
		Runnable hook;
		synchronized (this) {
			hook = this.endHook;
		}
		if (hook != null) {
			hook.run();
		}
	}

	public final void scheduleSelf() {
		this.queue.enqueue(this.selfRef);
	}

	public void reschedule() {
		this.queue.requeueFirst(this);
	}

	public abstract boolean isIdle();

	public final void process() {
		synchronized (this.queue) {
			this.step();
		}
	}

	public final synchronized void step() {
		// A task that is already submitted is submitted again rather than checked for idleness.
		if (this.state == 2) {
			this.owner.submit(this);
		} else if (this.isIdle()) {
			this.park();
		} else {
			this.wake();
		}
	}

	public final void park() {
		if (this.state == 3 || this.state == 0) {
			this.state = 1;
			this.queue.enqueue(this);
		}
	}

	public final void wake() {
		// A parked task is removed from the queue before submission, so it is not held in both
		// places.
		if (this.state == 1) {
			this.state = 2;
			this.queue.remove(this);
			this.owner.submit(this);
		} else if (this.state == 3 || this.state == 0) {
			this.state = 2;
			this.owner.submit(this);
		}
	}

	public final synchronized void cancelTask() {
		// Cancelling undoes state 2 with the owner and state 1 with the queue; states 0 and 4 are
		// left unchanged.
		if (this.state == 2) {
			this.state = 4;
			this.owner.withdraw(this);
		} else if (this.state == 3) {
			this.state = 4;
		} else if (this.state == 1) {
			this.state = 4;
			this.queue.remove(this);
		}
	}

	public final synchronized void finishTask() {
		if (this.state == 2) {
			this.state = 3;
			this.owner.withdraw(this);
		}
	}
}
