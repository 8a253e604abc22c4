/*
 * A CircularList and Advancer whose toString summarises the ring's contents in walk order.
 */
package unnamed;

public final class DumpableList extends CircularList implements Advancer
{
	/**
	 * Always reports 0, and mergeIntoNext and mergeIntoPrev do nothing.
	 */
	public final long size() {
		return 0L;
	}
	
	public final void mergeIntoNext( ChangeLog changeLog )
	{
		
	}
	
	public final void mergeIntoPrev( ChangeLog changeLog )
	{
		
	}
	
	public final void prevGapRemoved( long delta )
	{
		// Reaching this throws an Error, as does nextGapRemoved.
		throw new Error( "prevGapWasRemoved() should never be called" );
	}
	
	public final void nextGapRemoved( long delta ) 
	{
		throw new Error( "prevGapWasRemoved() should never be called" );
	}
	
    public final String toString() 
    {
        final StringBuffer strBuffer = new StringBuffer("[ ");
        LinkedNode node;
        // A null from first() counts as empty and prints [ <EMPTY> ].
        if ((node = this.first()) == null) {
            strBuffer.append("<EMPTY> ]");
            return strBuffer.toString();
        }
        int count= 0;
        // The list itself is the ring's sentinel, so reaching it again ends the walk.
        while (node != this) {
            // Counter nodes print in full, runs of ValueNode nodes between them collapse to a
            // count, and any other node prints (I); for example values V V, counter C, value V
            // give [ < 2 > C < 1 > ].
            if( node instanceof Counter ) {
            	if( count != 0 ) {
            		strBuffer.append("< ");
            		strBuffer.append(count);
            		strBuffer.append(" > ");
            		count = 0;
            	}
            	strBuffer.append(node.toString());
            	strBuffer.append(" ");
            } else if( node instanceof ValueNode ) {
            	count += 1;
            } else {
            	strBuffer.append("(I) ");
            }
            node = node.next;
        }
        // Flushes a ValueNode run that reaches the end of the ring.
        if (count != 0) {
            strBuffer.append("< ");
            strBuffer.append(count);
            strBuffer.append(" > ");
        }
        strBuffer.append("]");
        return strBuffer.toString();
    }
}
