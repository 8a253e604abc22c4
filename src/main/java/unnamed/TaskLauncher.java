/*
 * Static helpers that wire an AbstractSequence to an OpChannel. launch processes a new TaskQueue,
 * creates a task from the sequence's sink, stores it on the sequence with state 0, then schedules
 * it. attach queues a callback that gives the sequence a fresh sink from the channel. chain queues
 * a ChainCallback on the next sequence.
 */
package unnamed;

public final class TaskLauncher
{
	public static final void launch( AbstractSequence sequence, OpChannel channel, TaskScheduler scheduler )
	{
		TaskQueue queue;
		(queue = new TaskQueue( scheduler )).process();
		Task task = channel.newTask( sequence.createSink(), queue );
		sequence.task = task;
		sequence.state = 0;
		task.scheduleSelf();
	}
	
	public static final void attach( final OpChannel channel, AbstractSequence sequence )
	{
		sequence.enqueue( new Callback() 
			{
				private final OpChannel owner;
				
				{
					this.owner = channel;
				}

				public final void call( AbstractSequence target )
				{
					target.setSink( owner.newSink() );
				}
			});
	}
	
	public static final void chain( AbstractSequence sequence, AbstractSequence next, OpChannel channel, TaskScheduler scheduler, TaskScheduler otherScheduler, Runnable runnable )
	{
		next.enqueue( new ChainCallback( otherScheduler, scheduler, sequence, channel, runnable ) );
	}
}
