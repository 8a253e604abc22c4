package unnamed;

public interface TaskScheduler
{
	void submit( Task task );
	/**
	 * WorkerPool runs a requeued task before any earlier submitted ones.
	 */
	void requeue( Task task );
}
