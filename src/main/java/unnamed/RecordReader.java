/*
 * Declares a reader that consumes one record from a DataInput per call.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads one tagged record per call. The end of the input shows as EOFException.
 */
public interface RecordReader
{
	void read(DataInput input) throws IOException;
}
