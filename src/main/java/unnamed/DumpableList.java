package unnamed;

public final class DumpableList extends CircularList implements Advancer
{
	/**
	 * Always reports 0, and attach and detach do nothing.
	 */
	public final long size() {
		return 0L;
	}
	
	public final void attach( ChangeLog log )
	{
		
	}
	
	public final void detach( ChangeLog log )
	{
		
	}
	
	public final void advance( long gap )
	{
		// Reaching this throws an Error, as does retreat.
		throw new Error( "prevGapWasRemoved() should never be called" );
	}
	
	public final void retreat( long gap ) 
	{
		throw new Error( "prevGapWasRemoved() should never be called" );
	}
	
    /**
     * Counters print individually, runs of ValueNodes collapse to "< n >" and other nodes print
     * "(I)", e.g. "[ c < 3 > (I) ]".
     */
    public final String toString() 
    {
        final StringBuffer strBuffer = new StringBuffer("[ ");
        LinkedNode node;
        if ((node = this.first()) == null) {
            strBuffer.append("<EMPTY> ]");
            return strBuffer.toString();
        }
        int n= 0;
        // The list is circular, so the walk stops when it returns to the list itself.
        while (node != this) {
            if( node instanceof Counter ) {
            	if( n != 0 ) {
            		strBuffer.append("< ");
            		strBuffer.append(n);
            		strBuffer.append(" > ");
            		n = 0;
            	}
            	strBuffer.append(node.toString());
            	strBuffer.append(" ");
            } else if( node instanceof ValueNode ) {
            	n += 1;
            } else {
            	strBuffer.append("(I) ");
            }
            node = node.next;
        }
        if (n != 0) {
            strBuffer.append("< ");
            strBuffer.append(n);
            strBuffer.append(" > ");
        }
        strBuffer.append("]");
        return strBuffer.toString();
    }
}
