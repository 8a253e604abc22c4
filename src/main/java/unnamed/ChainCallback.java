/*
 * Links the release of one sequence to the start of another. call does the linking, and the two
 * static accessors expose the stored runnable and sequence to other classes.
 */
package unnamed;

/**
 * Chains a sequence after another: once next is released, next's ops go out on the channel and a
 * task on scheduler replays the channel into sequence. CompletionTask then runs runnable, marks
 * sequence (state 3) and schedules the task. The first scheduler is not used.
 */
public final class ChainCallback implements Callback
{
	private final TaskScheduler scheduler;
	private final AbstractSequence sequence;
	private final OpChannel channel;
	private final Runnable runnable;

	public ChainCallback(TaskScheduler other, TaskScheduler scheduler, AbstractSequence sequence, OpChannel channel, Runnable runnable) {
		this.scheduler = scheduler;
		this.sequence = sequence;
		this.channel = channel;
		this.runnable = runnable;
	}

	public final void call(AbstractSequence next) {
		TaskLauncher.attach(this.channel, next);
		TaskQueue queue;
		(queue = new TaskQueue(this.scheduler)).process();
		Task task = this.channel.newTask(this.sequence.createSink(), queue);
		// The new task is recorded on sequence before CompletionTask runs with it.
		this.sequence.task = task;
		new CompletionTask(this, task).run();
	}

	public static Runnable runnableOf(ChainCallback callback) {
		return callback.runnable;
	}

	public static AbstractSequence sequenceOf(ChainCallback callback) {
		return callback.sequence;
	}
}
