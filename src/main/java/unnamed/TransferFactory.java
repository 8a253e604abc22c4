/*
 * Builds a Transfer using FlowTypeReader.INSTANCE, passing the writer queue before the reader
 * queue.
 */
package unnamed;

public final class TransferFactory
{
	public static Transfer create( final TaskScheduler readerQueue, final TaskScheduler writerQueue, final SaveStore store )
	{
		return new Transfer( writerQueue, readerQueue, store, FlowTypeReader.INSTANCE, true );
	}
}
