/*
 * Operation codec without operands: applying it rolls the sink back, and writing emits just the
 * tag byte 0x02 with nothing after it.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/** The null operator. */
public final class NullCodec
	implements OpCodec, Writer
{
	public static final NullCodec INSTANCE = new NullCodec();
	
	/**
	 * Adds the shared instance; no per-container state.
	 */
	public static void register(Container container) {
		container.add(INSTANCE);
	}
	
	public final void apply(Sink sink, Cursor cursor) {
		sink.rollback();
	}
	
	public final void write(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(0x02);
	}

}
