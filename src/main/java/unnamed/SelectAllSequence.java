/*
 * Reads and writes a SELECT_ALL sequence header, and owns one TransactionalMap per node template,
 * all sharing a single key order. read must run before any other method, because it builds the
 * maps and the single EditController that createSink hands out. The other methods only walk those
 * maps.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A SELECT_ALL flow: one table per entry. Its body, after SelectAllFlow's 0 byte, is the root
 * ClassTemplate, int n, n ClassTemplates, n ints (sizes), and the key order as a ByteBlob. A
 * ClassTemplate is written as int classId, int count, count type bytes, int fields, then one
 * ValueCodec type byte per field. Entry i is the table maps[i] of values of template nodes[i],
 * ordered by keyOrder; its key is its change-log version.
 */
public final class SelectAllSequence extends AbstractSequence
{
	public ByteBlob keyOrder;
	public TransactionalMap[] maps;
	private EditController sink;

	public SelectAllSequence() {
	}

	public final void read(DataInput input) throws IOException {
		Context root = readTemplate(input);
		Context[] nodes = new Context[input.readInt()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = readTemplate(input);
		}
		int[] sizes = new int[nodes.length];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = input.readInt();
		}
		this.keyOrder = new ByteBlob();
		this.keyOrder.readFrom(input);
		// init receives the templates and sizes before any table exists.
		this.init(root, nodes, sizes);
		this.maps = new TransactionalMap[nodes.length];
		TransactionalMap.View[] views = new TransactionalMap.View[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			// Every table is ordered by the same keyOrder blob, and the controller receives each
			// table's view in node order.
			views[i] = (this.maps[i] = new TransactionalMap(this.keyOrder)).view;
		}
		this.sink = new EditController(views);
	}

	public final void write(DataOutput output) throws IOException {
		// These casts hold for a sequence built by read, because readTemplate only ever makes
		// ClassTemplates.
		writeTemplate((Context.ClassTemplate) this.rootNode, output);
		output.writeInt(this.nodes.length);
		for (int i = 0; i < this.nodes.length; i++) {
			writeTemplate((Context.ClassTemplate) this.nodes[i], output);
		}
		for (int i = 0; i < this.nodes.length; i++) {
			output.writeInt(this.sizes[i]);
		}
		// The fields go out in the order read takes them back: root, count, templates, sizes, then
		// key order.
		this.keyOrder.writeTo(output);
	}

	/**
	 * Nothing is known that another kind of sequence would come from.
	 */
	public final AbstractSequence resolve() {
		return this;
	}

	public final EntryGroup createEntryGroup() {
		StreamEntry[] entries = new StreamEntry[this.maps.length];
		for (int i = 0; i < entries.length; i++) {
			// Each key is the table's change-log version as it stands when this is called.
			entries[i] = new StreamEntry(this.maps[i].changeLog.version, this.maps[i]);
		}
		return new EntryGroup(entries);
	}

	/**
	 * One EditController over every table, so the table chosen by selectTable holds between calls.
	 */
	public final Sink createSink() {
		return this.sink;
	}

	/**
	 * The tables' own changes go to the sink.
	 */
	public final void setSink(Sink sink) {
		super.setSink(sink);
		for (int i = 0; i < this.maps.length; i++) {
			// Every table reports to outputSink as it is after super.setSink has run.
			this.maps[i].listener = this.outputSink;
		}
	}

	public final Channel[] getChannels() {
		Channel[] channels = new Channel[this.maps.length];
		for (int i = 0; i < channels.length; i++) {
			// Each call opens a fresh Channel per table, and the caller must close each one.
			channels[i] = this.maps[i].channel();
		}
		return channels;
	}

	private static Context.ClassTemplate readTemplate(DataInput input) throws IOException {
		int classId = input.readInt();
		byte[] types = new byte[input.readInt()];
		input.readFully(types);
		ValueCodec[] fields = new ValueCodec[input.readInt()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = ValueCodec.read(input);
		}
		// Example: classId 5, count 2, types 0x04 and 0x02, and 0 fields give offsets 0 and 4 and
		// a byteLength of 6.
		return new Context.ClassTemplate(classId, types, fields);
	}

	private static void writeTemplate(Context.ClassTemplate template, DataOutput output) throws IOException {
		output.writeInt(template.classId);
		output.writeInt(template.primitiveTypes.length);
		output.write(template.primitiveTypes);
		output.writeInt(template.objectFields.length);
		for (int i = 0; i < template.objectFields.length; i++) {
			// No terminator follows, so the field count written above is what tells readTemplate
			// where the template ends.
			ValueCodec.write(template.objectFields[i], output);
		}
	}
}
