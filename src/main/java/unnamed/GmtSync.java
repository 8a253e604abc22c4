/*
 * Sends a request to url, and the response goes to a new GmtResponseHandler.
 */
package unnamed;

public final class GmtSync
{
	private GmtSync() {}
	
	public static void requestTime( final DataSink executor, final Network network, String url, final Settings listener ) 
	{
		GmtResponseHandler handler = new GmtResponseHandler( network, executor, listener );
		network.request( url, handler );
	}
	
}
