/*
 * Measures a clock offset against a time response. startRequest queues a task that records the
 * send time and runs the request. write queues a task that parses the trimmed response as a long,
 * subtracts the midpoint of the request and response times, and passes the difference to the
 * Settings listener. Both steps are queued on the DataSink executor rather than run inline.
 */
package unnamed;

public final class GmtResponseHandler extends ByteSink 
{
	public long lastTime;
	private final Network network;
	private final DataSink executor;
	private final Settings listener;

	public GmtResponseHandler( final Network network, final DataSink executor, final Settings listener ) 
	{
		this.network = network;
		this.executor = executor;
		this.listener = listener;
		lastTime = 0L;
	}

	/**
	 * The send time is stamped on the executor just before runNextRequest, so lastTime marks when
	 * the request started.
	 */
	public final void startRequest( final int mode )
	{
		final Runnable gmtRequestRunnable = new Runnable() 
			{
				private final int requestedMode;
				private final GmtResponseHandler outer;

				{
					this.outer = GmtResponseHandler.this;
					this.requestedMode = mode;
				}

				public final void run() 
				{
					outer.lastTime = System.currentTimeMillis();
					outer.network.runNextRequest( requestedMode );
				}
			};
		executor.enqueueTask( gmtRequestRunnable );
	}

	public final void write( final byte[] bytes )
	{
		final Runnable setGmtTask = new Runnable() 
			{
				private final byte[] data;
				private final GmtResponseHandler outer;

				{
					this.outer = GmtResponseHandler.this;
					this.data = bytes;
				}

				public final void run()
				{
					final String gmtString = new String( data ).trim();
					// average of the request and response times
					outer.lastTime = ( outer.lastTime + System.currentTimeMillis() ) >> 1;
					new StringBuffer().append( "gmt average = " ).append( outer.lastTime );
					new StringBuffer().append( "gmt string  = ``" ).append( gmtString ).append( "''" );
					// A response that does not parse as a long leaves the listener untouched.
					try {
						// For example, lastTime 1000 and a response at 1200 give a midpoint of
						// 1100, so a response text of 5100 yields an offset of 4000.
						final long offset = Long.parseLong( gmtString ) - outer.lastTime;
						outer.listener.setClockOffset(offset);
					} catch( NumberFormatException e ) {
					}	
				}
			};
		executor.enqueueTask( setGmtTask );
	}
}
