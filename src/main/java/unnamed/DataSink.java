package unnamed;

/**
 * Accepts queued byte ranges and tasks and drains them.
 */
public abstract class DataSink {
    /**
     * Returns true unless overridden.
     */
    public boolean ready(long timeout) {
        return true;
    }

    /**
     * Queues a byte range with its source object.
     */
    public abstract void enqueueData(byte[] rspData, int len, int subType, Object rspObj);

    /**
     * Queues a task.
     */
    public abstract void enqueueTask(Runnable r);

    /**
     * Processes what has been queued.
     */
    public abstract void drainQueue();
}
