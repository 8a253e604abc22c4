/*
 * Codec for a two-operand replace message. read decodes both operands from the input, write emits
 * tag 21 and then both operands, and apply hands them to the sink's replaceItem.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class PairMessage implements OpCodec, BinaryReadable {

	public static final PairMessage INSTANCE = new PairMessage();

	public static void writePair(Container container, Object first, Object second) {
		container.add(INSTANCE, first, second);
	}

	public final void read(DataInput input, Container container, Context context) throws IOException {
		Operand first;
		(first = (Operand) context.createValue()).readFrom(input);
		EventSourceBase second = ((TrackingContext) context).readSecond(input);
		container.add(INSTANCE, first, second);
	}

	public final void apply(Sink sink, Cursor cursor) {
		// Java evaluates arguments left to right, so the first current() call gives the first
		// operand and the second call gives the next.
		sink.replaceItem(cursor.current(), cursor.current());
	}

	public final void write(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(21);
		((Writable) cursor.current()).writeTo(output);
		((Writable) cursor.current()).writeTo(output);
	}
}
