/*
 * Tests TransactionalMap and its helpers against simple references. Transactions are checked by
 * comparing a map edited inside beginPush and commit with one edited directly, and rollback by
 * comparing contents and change log before and after. A Mirror listener replays one map's changes
 * into a second map through an EditController, a SplayTreeMap is checked against a TreeSet with
 * snapshots taken along the way, and FilteredSet is checked against a map filled through plain
 * predicates. Seeded Random instances make each run repeat the same steps.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/** TransactionalMap transactions, EditController replay, SplayTreeMap snapshots and FilteredSet. */
class DataModelTest {
    /**
     * Items compare by key only, so v can change in place without moving an item in the map.
     */
    static final class Item {
        final String key;
        int v;
        Item(String key, int v) { this.key = key; this.v = v; }
        public String toString() { return key + "=" + v; }
    }

    /** A change applied by setValue: sets the item's v. */
    record SetV(int v) implements Trackable {
        public void track(Object value) { ((Item) value).v = v; }
    }

    /**
     * Orders by key alone, so a lookup item with any v finds the stored one.
     */
    static final Comparator BY_KEY = (a, b) -> ((Item) a).key.compareTo(((Item) b).key);

    /** The map's values, read through a Channel (a snapshot). */
    static String contents(TransactionalMap m) {
        // The snapshot is closed after reading so it no longer counts toward the tree's
        // snapshotCount.
        Channel ch = m.channel();
        List<String> out = new ArrayList<>();
        for (ElementIterator it = ch.iterator(); it.hasNext(); ) {
            Object v = it.next();
            out.add(v instanceof PrimitiveBytesValue p ? Arrays.toString(p.data) : v.toString());
        }
        ch.close();
        return out.toString();
    }

    /** The change log: its version, values, and gaps as value:origin. */
    static String log(ChangeLog cl) {
        StringBuffer sb = new StringBuffer("v" + cl.version);
        // The list is circular with entries as its sentinel, so the walk stops on returning to it.
        for (LinkedNode n = cl.entries.next; n != cl.entries; n = n.next) sb.append(' ').append(n instanceof ValueNode ? "'" + n + "'" : n);
        return sb.toString();
    }

    /**
     * From a=0, b=0, c=0 these edits give b=11, c=42, d=3: a put, a remove, a replacing put and an
     * in-place change.
     */
    static void edit(TransactionalMap m) {
        m.put(new Item("d", 3));
        m.remove(new Item("a", 0));
        m.put(new Item("b", 11));
        m.setValue(new Item("c", 0), new SetV(42), false);
    }

    @Test
    void transactionsCommitAndRollBack() {
        TransactionalMap m = new TransactionalMap(BY_KEY), plain = new TransactionalMap(BY_KEY);
        for (String k : new String[] {"a", "b", "c"}) { m.put(new Item(k, 0)); plain.put(new Item(k, 0)); }
        m.beginPush(new int[0]);
        edit(m);
        m.commit(new int[0][]);
        edit(plain);
        assertEquals("[b=11, c=42, d=3]", contents(m));
        // Edits made in one transaction must leave the same change log as the same edits made
        // outside one.
        assertEquals(log(plain.changeLog), log(m.changeLog));
        String before = contents(m), beforeLog = log(m.changeLog);
        m.beginPush(new int[0]);
        m.put(new Item("e", 4));
        m.remove(new Item("c", 0));
        m.setValue(new Item("b", 0), new SetV(7), false);
        // Rollback must undo an insert, a removal and a setValue, in contents and change log both.
        m.rollback();
        assertEquals(before, contents(m));
        assertEquals(beforeLog, log(m.changeLog));
        // setValue on an absent key throws and must not change the map.
        assertThrows(NoSuchElementException.class, () -> m.setValue(new Item("z", 0), new SetV(1), false));
        assertEquals(before, contents(m));
        // an empty map rolled back while a Channel holds another snapshot
        TransactionalMap empty = new TransactionalMap(BY_KEY);
        // A second snapshot stays open across the rollback; closing it must bring the snapshot
        // count to 0.
        Channel open = empty.channel();
        empty.beginPush(new int[0]);
        empty.put(new Item("x", 1));
        empty.rollback();
        assertEquals("[]", contents(empty));
        open.close();
        assertEquals(0, empty.tree.snapshotCount);
    }

    /** Sends a source map's changes to an EditController as ops read off the source's change log. */
    static final class Mirror extends NoOpListener {
        final ChangeLog src;
        final EditController ec;
        Mirror(ChangeLog src, EditController ec) { this.src = src; this.ec = ec; }
        /**
         * Finds the gap whose origin is the given version, or null if the log has none.
         */
        Counter gap(long origin) {
            for (LinkedNode n = src.entries.next; n != src.entries; n = n.next)
                if (n instanceof Counter c && c.origin == origin) return c;
            return null;
        }
        void place(Counter g, Object value, boolean withValue) {
            // A value just before the gap anchors the edit on that value; otherwise the edit
            // starts with begin at the gap.
            if (DListIterator.skipIteratorsBackward(g) instanceof ValueNode a) {
                if (withValue) ec.setEntryPair(g, a.value, value); else ec.setEntry(g, a.value);
            } else if (withValue) ec.addEntry(g, value); else ec.begin(g);
        }
        public void insertItem(Object v) { ec.selectTable(0); ec.setValue(v); }
        public void updateItem(Object o, Object n) { ec.selectTable(0); place(gap(src.version), n, true); }
        /**
         * The new copy is taken from the newest log entry, the tail of the circular list.
         */
        public void replaceItem(Object o, Object diff) { ec.selectTable(0); place(gap(src.version), ((ValueNode) src.entries.prev).value, true); }
        public void removeItem(Object v) {
            ec.selectTable(0);
            // A removal's gap has the version before the current one.
            Counter g = gap(src.version - 1);
            if (g != null) place(g, null, false);
            // The log's newest node closes the removal.
            ec.end((Counter) src.entries.prev);
        }
    }

    @Test
    void changeLogReplayedThroughEditControllerGivesEqualMap() {
        TransactionalMap src = new TransactionalMap(BY_KEY), dst = new TransactionalMap(BY_KEY);
        src.listener = new Mirror(src.changeLog, new EditController(new TransactionalMap.View[] {dst.view}));
        Random r = new Random(7);
        for (int step = 0; step < 1000; step++) {
            Item k = new Item("k" + r.nextInt(20), step);
            // Ops 0 to 3 put, 6 to 9 remove, and 4 and 5 change an existing key with setValue,
            // about 40, 40 and 20 percent.
            int op = r.nextInt(10);
            if (op < 4) src.put(k);
            else if (op >= 6) src.remove(k);
            else if (src.get(BY_KEY, k) != null) src.setValue(k, new SetV(step), false);
        }
        assertEquals(contents(src), contents(dst));
        // The replay must match in contents and in the change log, gaps included.
        assertEquals(log(src.changeLog), log(dst.changeLog));
    }

    static List<Object> all(LinkedNodeList l) {
        List<Object> out = new ArrayList<>();
        for (NodeIterator it = l.iterator(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    @Test
    void splayTreeSnapshotsStayAsTaken() {
        SplayTreeMap t = new SplayTreeMap((a, b) -> (Integer) a - (Integer) b);
        ObjectStack stack = new ObjectStack();
        TreeSet<Integer> ref = new TreeSet<>();
        List<LinkedNodeList> snaps = new ArrayList<>();
        List<List<Object>> expected = new ArrayList<>();
        Random r = new Random(3);
        for (int step = 0; step < 5000; step++) {
            Integer k = r.nextInt(300);
            if (r.nextInt(3) > 0) { t.insert(stack, k); ref.add(k); } else { t.remove(stack, k); ref.remove(k); }
            // Snapshots at steps 0, 1000, 2000, 3000 and 4000 each keep the TreeSet's contents at
            // that step.
            if (step % 1000 == 0) { snaps.add(t.snapshot()); expected.add(new ArrayList<>(ref)); }
        }
        assertEquals(new ArrayList<>(ref), all(t));
        for (int i = 0; i < snaps.size(); i++) {
            LinkedNodeList s = snaps.get(i);
            assertEquals(expected.get(i), all(s), "snapshot " + i);
            // Positional get is checked as well as iteration.
            for (int j = 0; j < s.size(); j++) assertEquals(expected.get(i).get(j), s.get(j));
        }
    }

    static final Context.ClassTemplate ROW = new Context.ClassTemplate(1, new byte[] {1, 1, 1}, new ValueCodec[0]);

    /**
     * Bytes 0 and 1 are the columns the matchers test, and byte 2 is the key.
     */
    static PrimitiveBytesValue row(int c0, int c1, int key) {
        PrimitiveBytesValue v = new PrimitiveBytesValue(ROW);
        v.data[0] = (byte) c0; v.data[1] = (byte) c1; v.data[2] = (byte) key;
        return v;
    }

    @Test
    void filteredSetMirrorsOnlyWhatTheMatcherAccepts() {
        // Keys compare by byte 2, so values with an equal key but other columns replace each
        // other.
        Comparator byKey = (a, b) -> ((PrimitiveBytesValue) a).data[2] - ((PrimitiveBytesValue) b).data[2];
        ConditionMatcher[] matchers = {
            new ConditionMatcher(new boolean[] {false}, new byte[] {2, 0}, new int[] {10, 3}, new int[] {0, 1}), // 10 < c0 AND 3 == c1
            new ConditionMatcher(new boolean[] {true}, new byte[] {4, 0}, new int[] {5, 3}, new int[] {0, 1}) };  // 5 > c0 OR 3 == c1
        // Plain predicates for what each matcher is meant to accept.
        List<Predicate<byte[]>> accepts = List.of(d -> d[0] > 10 && d[1] == 3, d -> d[0] < 5 || d[1] == 3);
        for (int f = 0; f < 2; f++) {
            TransactionalMap src = new TransactionalMap(byKey), target = new TransactionalMap(byKey), expected = new TransactionalMap(byKey);
            src.listener = new FilteredSetListener(new FilteredSet(target, byKey, matchers[f]));
            Random r = new Random(11 + f);
            for (int step = 0; step < 1000; step++) {
                // Columns range over 0 to 19 and 0 to 4 and keys over 0 to 29, so keys repeat
                // often.
                PrimitiveBytesValue v = row(r.nextInt(20), r.nextInt(5), r.nextInt(30));
                if (r.nextInt(3) > 0) src.put(v); else src.remove(v);
                Object now = src.get(byKey, v);
                // The reference drops the key and puts the source's current value back only if the
                // predicate accepts it.
                expected.remove(v);
                if (now != null && accepts.get(f).test(((PrimitiveBytesValue) now).data)) expected.put(now);
            }
            assertEquals(contents(expected), contents(target), "matcher " + f);
        }
    }
}
