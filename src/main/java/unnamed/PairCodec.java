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
		// Both operands are read in the order save writes them: a1, then a0.
		Operand a1 = (Operand) registry.create();
		Operand a0 = (Operand) registry.create();
		a1.read(input);
		a0.read(input);
		document.add(INSTANCE, a1, a0);
	}
	
	/**
	 * Passes the operands in stored order, a1 then a0.
	 */
	public final void visit(Sink sink, Cursor sequence) {
		sink.visitPair(sequence.next(),
				sequence.next());
	}
	
	/**
	 * Tag byte 0x06, then both operands; each must be Writable or the cast throws
	 * ClassCastException.
	 */
	public final void save(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(0x06);
		((Writable) cursor.next()).write(output);
		((Writable) cursor.next()).write(output);
	}

}
