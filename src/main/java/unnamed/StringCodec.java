/*
 * Value codec for strings under type code 0x01: values go through the modified UTF-8 of DataInput
 * and DataOutput and compare by String.compareTo.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** String codec. */
public final class StringCodec extends ValueCodec {

	public final byte getTypeCode() {
		return 0x01;
	}
	
	public static final StringCodec INSTANCE =
		new StringCodec();

	public final Object createValue() {
		return new String();
	}

	/**
	 * Strings are immutable, so the same reference serves as the copy.
	 */
	public final Object copy(Object value) {
		return value;
	}

	public final Object readValue(DataInput input) throws IOException {
		return input.readUTF();
	}

	public final void writeValue(
		Object value, DataOutput output) throws IOException {
		output.writeUTF((String) value);
	}

	public final int compare(Object a, Object b) {
		return ((String)a).compareTo((String)b);
	}

}
