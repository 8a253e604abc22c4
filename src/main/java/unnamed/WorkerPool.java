package unnamed;

public final class WorkerPool implements TaskScheduler
{
	public final CircularList pending;
	public int activeWorkers;
	public int stopRequests;
	public int taskPriority;	// default value 150
	
	public WorkerPool() {
		pending = new CircularList();
		stopRequests = 0;
		activeWorkers = 0;
		taskPriority = 150;
	}
	
	public WorkerPool( int count )
	{
		this();
		startWorkers( count );
	}
	
	private void startWorkers( int count )
	{
		// Each worker is counted before it starts and uncounts itself when its thread exits.
		while( count-- > 0 ) 
		{
			Thread thread = new Thread( new Runnable() 
				{
					private final WorkerPool outer;

					{
						this.outer = WorkerPool.this;
					}

					public final void run()
					{
						for(;;)
						{
							Task task = null;
							synchronized( outer )
							{
								// The 100 ms timeout makes idle workers re-check stopRequests even
								// without a notify. An interrupt ends the worker.
								while( outer.stopRequests == 0 && outer.pending.isEmpty() ) {
									try {
										outer.wait( 100L );
									} catch( InterruptedException e ) {
										outer.activeWorkers--;
										return;
									}
								}
								// A stop request wins over pending tasks, and each exiting worker
								// uses up one request.
								if( outer.stopRequests > 0 ) {
									outer.activeWorkers--;
									outer.stopRequests--;
									return;
								}
								task = (Task)outer.pending.first();
								task.finishTask();
							}
							// The task runs outside the lock, so other workers can take tasks
							// meanwhile. A task that throws is dropped and the worker goes on.
							try {
								task.priority = outer.taskPriority;
								task.runStartHook();
								task.execute();
								task.runEndHook();
								task.process();
							} catch( Exception e ) {
							}
						}
					}
				});
			activeWorkers += 1;
			thread.start();
		}
	}
	
	public final synchronized void submit( Task task ) 
	{
		pending.addLast( task );
		// While stops are pending, a single woken worker might exit instead of taking the task, so
		// all are woken.
		if( stopRequests == 0 ) {
			notify();
		} else {
			notifyAll();
		}
	}
	
	/**
	 * Withdraws the task from the pending list; a worker's finishTask calls this once it has
	 * taken the task.
	 */
	public final synchronized void withdraw( Task task )
	{
		pending.remove( task );
	}
}
