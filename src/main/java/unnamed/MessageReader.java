/*
 * Reads tagged messages from a DataInput until end of input and applies each one to a sequence. A
 * type byte selects a codec, which decodes the message fields into a shared four-slot buffer. The
 * op codec in the first slot then applies the rest through current() to a sink that the sequence
 * creates. A tag 17 message also changes which node of the sequence is the context for later
 * reads.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public final class MessageReader {

	private AbstractSequence sequence;
	private DataInput input;
	private MessageBuffer buffer;
	/**
	 * Index into sequence.nodes of the current context node, starting at 0.
	 */
	private int nodeIndex;

	public MessageReader(AbstractSequence sequence, DataInput input) {
		this.sequence = sequence;
		this.input = input;
		this.buffer = new MessageBuffer();
	}

	public final void readAll() throws IOException {
		do {
			try {
				this.readOne();
			} catch (EOFException e) {
				// End of input is the normal way reading stops, and the input reference is then
				// cleared.
				this.input = null;
				return;
			}
		} while (true);
	}

	private void readOne() throws IOException {
		BinaryReadable codec;
		switch (this.input.readByte()) {
			case 9:
				codec = SingleOpCodec.INSTANCE;
				break;
			case 10:
				codec = PairValueCodec.INSTANCE;
				break;
			case 11:
				codec = PairOpCodec.INSTANCE;
				break;
			case 12:
				codec = KeyedValueCodec.INSTANCE;
				break;
			case 13:
				codec = DiscardCodec.INSTANCE;
				break;
			case 14:
				codec = NodeSerializer.INSTANCE;
				break;
			case 15:
				codec = LongPairCodec.INSTANCE;
				break;
			case 16:
				codec = CommitCodec.INSTANCE;
				break;
			case 17:
				codec = IntSerializer.INSTANCE;
				break;
			// Tag 18, and any tag outside 9 to 20, is rejected.
			default:
				throw new RuntimeException("Unknown message type");
			case 19:
				codec = PairArrayCodec.INSTANCE;
				break;
			case 20:
				codec = IntPairArraySerializer.INSTANCE;
		}
		// Every codec reads into the one shared buffer, with the node selected by the last tag 17
		// (nodes[0] before any) as context.
		codec.read(this.input, this.buffer, this.sequence.nodes[this.nodeIndex]);
		if (codec == IntSerializer.INSTANCE) {
			// The integer a tag 17 message decodes into slot 1 becomes the context node index for
			// later messages.
			this.nodeIndex = ((Integer) this.buffer.items[1]).intValue();
		}
		((OpCodec) this.buffer.current()).apply(this.sequence.createSink(), this.buffer);
	}

	private static final class MessageBuffer implements Cursor, Container {

		private Object[] items;
		private int index;

		private MessageBuffer() {
			this.items = new Object[4];
			// Starting at 4 makes current() throw until an add fills the buffer.
			this.index = this.items.length;
		}

		@Override
		public final void add(Object item0, Object item1, Object item2, Object item3) {
			this.items[0] = item0;
			this.items[1] = item1;
			this.items[2] = item2;
			this.items[3] = item3;
			this.index = 0;
		}

		@Override
		public final void add(Object item0, Object item1, Object item2) {
			this.items[0] = item0;
			this.items[1] = item1;
			this.items[2] = item2;
			this.items[3] = null;
			this.index = 0;
		}

		@Override
		public final void add(Object item0, Object item1) {
			this.items[0] = item0;
			this.items[1] = item1;
			this.items[2] = null;
			this.items[3] = null;
			this.index = 0;
		}

		@Override
		public final void add(Object item) {
			this.items[0] = item;
			this.items[1] = null;
			this.items[2] = null;
			this.items[3] = null;
			this.index = 0;
		}

		@Override
		public final Object current() {
			// Each add rewinds to slot 0, and a read past slot 3 throws. Each read nulls its slot
			// so stale entries are not returned later.
			if (this.index >= 4) {
				throw new RuntimeException("Attempt to read more data than was stored!");
			}
			Object result = this.items[this.index];
			this.items[this.index++] = null;
			return result;
		}
	}
}
