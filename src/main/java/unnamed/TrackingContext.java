/*
 * Extends Context with one method that reads an EventSourceBase from a DataInput stream.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A Context that also reads the second operand of op 21, a value that tracks changes.
 */
public interface TrackingContext extends Context
{
	EventSourceBase readSecond(DataInput input) throws IOException;
}
