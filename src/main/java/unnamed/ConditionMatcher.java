package unnamed;

/**
 * Generic class to perform a series of boolean comparisons
 */
public final class ConditionMatcher
{
	private final boolean[] links;
	private final byte[] binConditions;
	private final int[] operands;
	private final int[] columns;

	/**
	 * conditions, operands and columns run in parallel, one entry per comparison; links joins each
	 * comparison to the next one.
	 */
	public ConditionMatcher( final boolean[] links, final byte[] conditions, final int[] operands, final int[] columns )
	{
		this.links = links;
		binConditions = conditions;
		this.operands = operands;
		this.columns = columns;
	}

	/**
	 * Evaluates the chained comparisons against the given value
	 */
	public final boolean matches( final Object value )
	{
		PrimitiveBytesValue entry = (PrimitiveBytesValue)value;
		final int opCount = operands.length;
		final int conditionCount = links.length;
		int opPointer = 0;
		int conditionPointer = 0;
		boolean lastResult = false;
		while( opPointer < opCount ) 
		{
			final int column = columns[ opPointer ];
			// The operand goes on the left and the resolved column value on the right: op 2 with
			// operand 5 tests 5 < value.
			lastResult |= compare( binConditions[ opPointer ], operands[ opPointer++ ], 
					Context.RESOLVER.resolve( entry.template.primitiveOffsets[ column ], entry.template.primitiveTypes[ column ], entry.data ) );
			// Once the links run out, no further comparisons are evaluated.
			if( conditionPointer >= conditionCount ) {
				break;
			}
			// A true link ORs the next comparison and a false link ANDs it. After a success, terms
			// joined by true links are skipped; a false link resets the result for the next term.
			if( lastResult ) 
			{
				while( conditionPointer < conditionCount ) {
					if( !links[ conditionPointer++ ] ) {
						lastResult = false;
						break;
					}
					else {
						opPointer++;
					}
				}
			}
			else if( !links[ conditionPointer++ ] ) {
				// A failed comparison followed by an AND link ends the match with false.
				return false;
			}
		}
		return lastResult;
	}

	/**
	 * Codes 0..5 mean ==, !=, <, <=, >, >=. Any other code yields false.
	 */
	private static boolean compare( byte binCondition, int left, int right )
	{
		switch( binCondition ) 
		{
		case 0:
			return ( left == right );
		case 1:
			return ( left != right );
		case 2:
			return ( left < right );
		case 3:
			return ( left <= right );
		case 4:
			return ( left > right );
		case 5:
			return ( left >= right );
		}
		return false;
	}
}
