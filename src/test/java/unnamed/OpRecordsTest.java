/*
 * Checks that each of the 22 Sink calls survives encoding. SnapshotWriter writes a call,
 * OpChannel's reader decodes it into the channel's monitor queue, and a cursor drains the queue
 * into a recording proxy. The result is compared with the same call made directly on another
 * recorder. The second test checks that MessageReader decodes each value with the template of the
 * table most recently selected.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The 22 op records: written by SnapshotWriter, read back through OpChannel or MessageReader. */
class OpRecordsTest {
    /** The Sink method of each tag. */
    static final String[] TABLE = {
        "beginPush", "beginPull", "rollback", "commitChanges", "commitEmpty", "insertItem", "updateItem",
        "removeItem", "select", "setValue", "setEntry", "setEntryPair", "addEntry", "discard",
        "begin", "end", "commit", "selectTable", "clear", "setPairs", "addPairs", "replaceItem" };

    /**
     * Values made from T0 carry six data bytes and values made from T1 carry one, as the expected
     * strings in the last test show.
     */
    static final Context.ClassTemplate T0 = new Context.ClassTemplate(7, new byte[] {4, 2}, new ValueCodec[0]);
    static final Context.ClassTemplate T1 = new Context.ClassTemplate(8, new byte[] {1}, new ValueCodec[0]);

    /** Op 21's second operand, read back by the root context. */
    record Handle(int n) implements EventSourceBase {
        public void track(Object value) { }
        public void writeTo(DataOutput out) throws IOException { out.writeInt(n); }
    }

    /** The root context: values of T0, and op 21's handle. */
    static final TrackingContext ROOT = new TrackingContext() {
        // Top-level values are created from T0.
        public Object createValue() { return T0.createValue(); }
        // Reads back exactly the int that Handle.writeTo wrote.
        public EventSourceBase readSecond(DataInput in) throws IOException { return new Handle(in.readInt()); }
    };

    static PrimitiveBytesValue val(Context.ClassTemplate t, int seed) {
        PrimitiveBytesValue v = (PrimitiveBytesValue) t.createValue();
        // Fills byte i with seed + i, so seed 1 on T0 gives [1, 2, 3, 4, 5, 6].
        for (int i = 0; i < v.data.length; i++) v.data[i] = (byte) (seed + i);
        return v;
    }

    static String str(Object o) {
        // Turns arguments into strings recursively because arrays and values do not compare by
        // content.
        return o instanceof PrimitiveBytesValue v ? "V" + v.template.classId + Arrays.toString(v.data)
            : o instanceof Object[] a ? Arrays.toString(Arrays.stream(a).map(OpRecordsTest::str).toArray())
            : o instanceof int[] a ? Arrays.toString(a) : o instanceof int[][] a ? Arrays.deepToString(a) : String.valueOf(o);
    }

    /** A Sink that records each call as "name[args]". */
    static Sink recorder(List<String> calls) {
        return (Sink) Proxy.newProxyInstance(Sink.class.getClassLoader(), new Class<?>[] {Sink.class},
            (p, m, a) -> { calls.add(m.getName() + str(a == null ? new Object[0] : a)); return null; });
    }

    static Method method(String name) {
        // Looks the method up by name alone, so each name in TABLE is taken to be a single Sink
        // method.
        return Arrays.stream(Sink.class.getMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
    }

    /** Arguments for the tag's method; tags 11 and 12 do not carry a Counter's origin, so it is -1. */
    static Object[] args(int tag) {
        Class<?>[] types = method(TABLE[tag]).getParameterTypes();
        Object[] a = new Object[types.length];
        for (int i = 0; i < a.length; i++) {
            Class<?> t = types[i];
            // Builds each argument from its parameter type and mixes the tag into it, so records
            // from different tags never look alike; for example, tag 5's values use seeds 50 + i.
            a[i] = t == int[].class ? new int[] {tag, 2, 3} : t == int[][].class ? new int[][] {{tag, 1}, {2, 3}}
                : t == int.class ? 1 : t == Counter.class ? new Counter(tag, tag == 11 || tag == 12 ? -1 : tag + 100)
                : tag == 21 && i == 1 ? new Handle(77) : val(T0, tag * 10 + i);
        }
        return a;
    }

    @Test
    void everyTagReachesItsSinkMethodThroughOpChannel() throws Exception {
        for (int tag = 0; tag <= 21; tag++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Object[] args = args(tag);
            List<String> expected = new ArrayList<>(), got = new ArrayList<>();
            // The writer and the expected recorder receive the very same arguments.
            method(TABLE[tag]).invoke(new SnapshotWriter(new DataOutputStream(bytes)), args);
            method(TABLE[tag]).invoke(recorder(expected), args);
            assertEquals(tag, bytes.toByteArray()[0], "tag byte of " + TABLE[tag]);
            OpChannel ch = new OpChannel();
            // The cursor is made before the read, and drain later hands whatever the reader queued
            // to the recorder, at most 100 records.
            Monitor.QueueCursor cursor = ch.monitor.createCursor();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            ch.newReader(ROOT, new Context[] {T0, T1}).read(in);
            // No bytes may remain, so each record's reader consumes exactly what the writer
            // produced.
            assertEquals(0, in.available(), "bytes left by tag " + tag);
            cursor.drain(recorder(got), 100);
            assertEquals(expected, got, "tag " + tag);
        }
    }

    @Test
    void messageReaderReadsEachValueWithTheNodeLastSelected() throws Exception {
        List<String> got = new ArrayList<>();
        // Only createSink matters here: MessageReader delivers calls to the recorder it returns.
        AbstractSequence seq = new AbstractSequence() {
            public EntryGroup createEntryGroup() { return new EntryGroup(new StreamEntry[0]); }
            public Sink createSink() { return recorder(got); }
            public Channel[] getChannels() { return new Channel[0]; }
        };
        seq.init(ROOT, new Context[] {T0, T1}, new int[] {0, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SnapshotWriter w = new SnapshotWriter(new DataOutputStream(bytes));
        // No table has been selected yet, so the value is read with table 0's template T0.
        w.setValue(val(T0, 1));
        w.selectTable(1);
        // After selectTable(1), the one-byte T1 template applies, which gives V8[2].
        w.setValue(val(T1, 2));
        w.selectTable(0);
        w.setValue(val(T0, 3));
        new MessageReader(seq, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))).readAll();
        assertEquals(List.of("setValue[V7[1, 2, 3, 4, 5, 6]]", "selectTable[1]", "setValue[V8[2]]", "selectTable[0]",
            "setValue[V7[3, 4, 5, 6, 7, 8]]"), got);
    }
}
