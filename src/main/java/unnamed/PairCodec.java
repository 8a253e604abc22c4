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
	public static void writePair(Container document, Object a1, Object a0) {
		document.add(INSTANCE, a1, a0);
	}
	
	public final void read(
		DataInput input, Container document,
			Context registry
	) throws IOException {
		// Both operands are read in the order write writes them: a1, then a0.
		Operand a1 = (Operand) registry.next();
		Operand a0 = (Operand) registry.next();
		a1.readFrom(input);
		a0.readFrom(input);
		document.add(INSTANCE, a1, a0);
	}
	
	/**
	 * Passes the operands in stored order, a1 then a0.
	 */
	public final void apply(Sink sink, Cursor sequence) {
		sink.swap(sequence.current(),
				sequence.current());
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
