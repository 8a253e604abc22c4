/*
 * Operation that can be applied to a sink at a cursor or written to a stream.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public interface OpCodec {

	void apply(Sink sink, Cursor cursor);

	void write(DataOutput output, Cursor cursor) throws IOException;
}
