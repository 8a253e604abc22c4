package unnamed;

/**
 * Keeps flows in step with the server.
 */
public final class Transfer
{
    public final TaskScheduler writerQueue;
    public final TaskScheduler readerQueue;
    public final SaveStore store;
    public final FlowTypeReader flowReader;
    public final boolean persist;
    
    public Transfer(final TaskScheduler writerQueue, final TaskScheduler readerQueue, final SaveStore store, final FlowTypeReader flowReader, final boolean persist) {
        this.writerQueue = writerQueue;
        this.readerQueue = readerQueue;
        this.store = store;
        this.flowReader = flowReader;
        this.persist = persist;
    }
}
