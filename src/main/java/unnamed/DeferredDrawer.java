package unnamed;

/**
 * Holds back the last beginPush or beginPull call and forwards it just before the next item
 * operation. A later begin call replaces one that was not yet sent.
 */
public final class DeferredDrawer extends NoOpListener
{
	public final Sink target;
	private int[] pendingIds;
	private int pendingMode;
	private boolean enabled;
	
	public DeferredDrawer( Sink target ) 
	{
		this.target = target;
		this.enabled = true;
	}
	
	private final void flushPending()
	{
		// Modes: 0 nothing, 1 begin call forwarded, 2 push pending, 4 pull pending. The mask 6
		// matches only 2 or 4.
		if( ( pendingMode & 6 ) != 0 )
		{
			if( pendingMode == 2 )
			{
				target.beginPush( pendingIds );
			}
			else if( pendingMode == 4 )
			{
				target.beginPull( pendingIds );
			}
			pendingMode = 1;
		}
	}
	
	public final void beginPush( int[] ids ) 
	{
		pendingIds = ids;
		pendingMode = 2;
	}
	
	public final void beginPull( int[] ids ) 
	{
		pendingIds = ids;
		pendingMode = 4;
	}
	
	/**
	 * A begin call still pending here is dropped, not forwarded.
	 */
	public final void rollback()
	{
		if( pendingMode == 1)
		{
			target.rollback();
		}
		pendingMode = 0;
	}
	
	/**
	 * A commit goes on as commitChanges only after a forwarded begin call; otherwise it goes on
	 * as commitEmpty when enabled.
	 */
	public final void commitChanges( int[][] pairs )
	{
		if( pendingMode == 1 )
		{
			target.commitChanges( pairs );
		}
		else if( enabled )
		{
			target.commitEmpty( pairs );
		}
		pendingMode = 0;
	}
	
	public final void commitEmpty( int[][] pairs ) 
	{							
		if( enabled )
		{
			target.commitEmpty( pairs );
		}
	}
	
	public final void insertItem( Object item ) 
	{
		flushPending();
		target.insertItem( item );
	}
	
	public final void updateItem( Object item, Object other )
	{
		flushPending();
		target.updateItem( item, other );
	}
	
	public final void replaceItem( Object item, Object other ) 
	{
		flushPending();
		target.replaceItem( item, other );
	}
	
	public final void removeItem( Object item ) 
	{
		flushPending();
		target.removeItem( item );
	}
}
