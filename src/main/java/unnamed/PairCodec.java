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
	
	/** Adds a pair operation to the document. */
	public static void writePair(Container document, Object first, Object second) {
		document.add(INSTANCE, first, second);
	}
	
	public final void read(
		DataInput input, Container document,
			Context context
	) throws IOException {
		// Both operands are read in the order write writes them: first, then second.
		Operand first = (Operand) context.next();
		Operand second = (Operand) context.next();
		first.readFrom(input);
		second.readFrom(input);
		document.add(INSTANCE, first, second);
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
