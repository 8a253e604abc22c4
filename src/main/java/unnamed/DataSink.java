/*
 * Abstract endpoint where callers queue scripts, given as a byte array and offset, or Runnable
 * tasks, then call drainQueue so the subclass can process them.
 */
package unnamed;

/**
 * Accepts queued byte ranges and tasks and drains them.
 */
public abstract class DataSink {
    /**
     * Returns true unless overridden.
     */
    public boolean ready(long timeout) {
        // The timeout is ignored here, so the base version returns at once without waiting.
        return true;
    }

    /**
     * Queues the script at scriptOffset in data with its flag and target.
     */
    public abstract void enqueueData(byte[] data, int scriptOffset, int flag, Object target);

    /**
     * Queues a task.
     */
    public abstract void enqueueTask(Runnable r);

    /**
     * Processes what has been queued.
     */
    public abstract void drainQueue();
}
