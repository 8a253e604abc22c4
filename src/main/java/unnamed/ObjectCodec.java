/*
 * Codec for an operation that carries one object. read fills a fresh Operand from the context with
 * its stream form and adds it to the container. apply inserts the object into the sink, and write
 * emits tag 0x05 followed by the object's own serialized form.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ObjectCodec
	implements OpCodec, BinaryReadable
{
	public static final ObjectCodec INSTANCE = new ObjectCodec();

	/** Adds an object operation to the container. */
	public static void writeObject(Container container, Object object) {
		container.add(INSTANCE, object);
	}

	public final void read(
		DataInput input, Container container,
			Context context
	) throws IOException {
		Operand operand = (Operand) context.createValue();
		operand.readFrom(input);
		container.add(INSTANCE, operand);
	}

	public final void apply(Sink sink, Cursor cursor) {
		sink.insertItem(cursor.current());
	}
	
	public final void write(DataOutput output, Cursor cursor) throws IOException {
		output.writeByte(0x05);
		((Writable) cursor.current()).writeTo(output);
	}
	
}
