package unnamed;

public interface TaskScheduler
{
	void submit( Task task );
	/**
	 * Withdraws a submitted task; finishTask and cancelTask call it.
	 */
	void withdraw( Task task );
}
