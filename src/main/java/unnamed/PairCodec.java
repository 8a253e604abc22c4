package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Pair codec. */
public final class PairCodec
	implements OpCodec, BinaryReadable
{
	public static final PairCodec INSTANCE =
		new PairCodec();
	
	/** Adds a pair operation to the container. */
	public static void writePair(Container container, Object first, Object second) {
		container.add(INSTANCE, first, second);
	}
	
	public final void read(
		DataInput input, Container container,
			Context context
	) throws IOException {
		// Both operands are read in the order write writes them: first, then second.
		Operand first = (Operand) context.createValue();
		Operand second = (Operand) context.createValue();
		first.readFrom(input);
		second.readFrom(input);
		container.add(INSTANCE, first, second);
	}
	
	/**
	 * Passes the operands in stored order, first then second.
	 */
	public final void apply(Sink sink, Cursor cursor) {
		sink.updateItem(cursor.current(),
				cursor.current());
	}
	
	/**
	 * Tag byte 0x06, then both operands; each must be Writable or the cast throws
	 * ClassCastException.
	 */
	public final void write(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(0x06);
		((Writable) cursor.current()).writeTo(output);
		((Writable) cursor.current()).writeTo(output);
	}

}
