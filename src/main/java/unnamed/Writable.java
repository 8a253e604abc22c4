/*
 * Contract for objects that serialise themselves to a DataOutput.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public interface Writable
{
	public abstract void writeTo( DataOutput out )
		throws IOException;
}
