package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One operation at a cursor, either applied to a sink or written to output.
 */
public interface OpCodec {

	void applyTo(Sink sink, Cursor cursor);

	void writeWith(DataOutput output, Cursor cursor) throws IOException;
}
