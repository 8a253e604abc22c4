/*
 * Saves flows through FileStorage into MIDP record stores, kept in memory by Phone, and loads them
 * back. flow builds a two-table SelectAllSequence from hand-written bytes read by SelectAllFlow.
 * filled pushes n rows per table through its sink, and dump turns every row into a string so two
 * sequences can be compared. The tests cover a round trip, a large flow split across several
 * stores, and loads that must return null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.Test;

class FlowStoreTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own FileStorage, while the
     * record stores themselves live in the shared phone.
     */
    final FileStorage fs = new FileStorage();

    /** A flow of two tables: (int, long) and (int, String), both ordered by field 0. */
    static SelectAllSequence flow() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(0);
        o.writeInt(9); o.writeInt(0); o.writeInt(0);              // root: class 9, no fields
        o.writeInt(2);
        o.writeInt(1); o.writeInt(2); o.write(new byte[] {4, 8}); o.writeInt(0);
        o.writeInt(2); o.writeInt(1); o.write(4); o.writeInt(1); o.write(1);
        o.writeInt(0); o.writeInt(0);
        o.writeInt(2); o.write(new byte[] {0, 0});                // key order: field 0 ascending
        // The cast is needed because the tests reach into the sequence's nodes and maps.
        return (SelectAllSequence) SelectAllFlow.INSTANCE.read(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
    }

    /** Puts n values into each table through the flow's sink. */
    static SaveData filled(int n) throws IOException {
        SelectAllSequence s = flow();
        Sink sink = s.createSink();
        for (int t = 0; t < 2; t++) {
            sink.selectTable(t);
            // Counts i down from n - 1 to 0, so rows go in in descending key order;
            // savedFlowLoadsBackEqual still finds key 0 first, at index 4.
            for (int i = n; i-- > 0; ) {
                PrimitiveBytesValue v = (PrimitiveBytesValue) s.nodes[t].createValue();
                // The key occupies bytes 0 to 3. For table 0, the long at offset 4 exceeds the int
                // range from i = 3 onward, since 3 * 1000000007 = 3000000021.
                ByteCodec.writeInt(i, v.data, 0);
                // Table 1 carries a String in field 1, which dump prints from the value's objects.
                if (t == 0) ByteCodec.writeLong(i * 1000000007L, v.data, 4); else v.setValue(1, "v" + i);
                sink.setValue(v);
            }
        }
        SaveData d = new SaveData();
        d.sequence = s;
        // An arbitrary checksum that load must return unchanged.
        d.checksum = 77;
        return d;
    }

    static List<String> dump(AbstractSequence s) {
        List<String> out = new ArrayList<>();
        for (Channel c : s.getChannels()) {
            for (ElementIterator it = c.iterator(); it.hasNext(); ) {
                Object v = it.next();
                out.add(Arrays.toString(((PrimitiveBytesValue) v).data) + (v instanceof MixedFlexClass m ? Arrays.toString(m.objects) : ""));
            }
            // Each channel is closed after it has been iterated.
            c.close();
            out.add("|");
        }
        return out;
    }

    /** Saves a filled flow and loads it back: same checksum, keys (the tables' versions) and values. */
    List<String> roundTrip(String name, int n) throws IOException {
        SaveData d = filled(n);
        assertTrue(fs.save(name, d));
        SaveData back = fs.load(name);
        assertEquals(77, back.checksum);
        // After n inserts into each table, both keys equal n.
        assertArrayEquals(new long[] {n, n}, back.sequence.collectKeys());
        List<String> values = dump(back.sequence);
        assertEquals(dump(d.sequence), values);
        // Every table adds its rows plus one "|" marker, so n = 3 gives 8 entries.
        assertEquals(2 * n + 2, values.size());
        return values;
    }

    @Test
    void savedFlowLoadsBackEqual() throws IOException {
        Phone.start();
        // With n = 3, indexes 0 to 2 are table 0's rows and index 3 is its marker, so index 4 is
        // table 1's first row, with key 0 and "v0".
        assertEquals("[0, 0, 0, 0][v0]", roundTrip("flow", 3).get(4));
    }

    @Test
    void bigFlowRotatesAndLoadsWhole() throws IOException {
        Phone.start();
        roundTrip("big", 2500);
        // 2500 rows do not fit one store, so a second store named big_1 appears.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("big_1"));
        fs.delete("big");
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("big"));
        assertNull(fs.load("big"));
        fs.clear();
        // MIDP's listRecordStores returns null when no stores are left, so clear removed every
        // store.
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    void loadRejectsMissingWrongMarkerAndStaleKeys() throws Exception {
        Phone.start();
        assertNull(fs.load("none"));
        assertTrue(fs.save("bad", filled(1)));
        byte[] bytes;
        try (InputStream in = fs.openInput("bad")) { bytes = in.readAllBytes(); }
        // Overwrites the first saved byte with 0, so load rejects the data by its marker.
        bytes[0] = 0;
        try (OutputStream out = fs.openOutput("bad")) { out.write(bytes); }
        assertNull(fs.load("bad"));
        SaveData d = filled(2);
        SelectAllSequence s = (SelectAllSequence) d.sequence;
        // Removing table 0's first entry makes its stored key stale, so load returns null even
        // though save succeeded.
        s.maps[0].remove(s.maps[0].channel().iterator().next());
        assertTrue(fs.save("stale", d));
        assertNull(fs.load("stale"));
    }
}
