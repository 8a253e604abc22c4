/*
 * Read-only view of a binary tree of Frame nodes ordered by a comparator, built from a
 * SplayTreeMap or left empty. It answers size, lookup by position, lookup by key and in-order
 * iteration. close releases the owning tree once; afterwards size is 0 and lookups return null.
 */
package unnamed;

public class LinkedNodeList {
    public final Comparator comparator;
    public SplayTreeMap owner;
    public Frame head;
    public boolean closed;

    public LinkedNodeList(Comparator comparator) {
        this.comparator = comparator;
        this.owner = null;
        this.closed = false;
    }

    public LinkedNodeList(SplayTreeMap tree) {
        this.comparator = tree.comparator;
        this.owner = tree;
        // The root is read once here, and the view keeps that node even if the tree's head changes
        // later.
        this.head = tree.head;
        this.closed = false;
    }

    public void close() {
        if (!this.closed) {
            this.owner.release();
            this.owner = null;
            this.head = null;
            this.closed = true;
        }
    }

    public final int size() {
        return this.head == null ? 0 : this.head.size();
    }

    public final Object get(int index) {
        if (this.head != null && index >= 0) {
            // Converts the index to a 1-based rank and descends by left-subtree sizes. For
            // example, index 0 on a root whose left subtree holds 2 nodes gives rank 1 < 3, so the
            // search goes left. Indexes past the end return null.
            index++;
            if (index <= this.head.size()) {
                Frame cur = this.head;
                while (true) {
                    // 1-based rank of cur within its subtree
                    int rank = cur.left != null ? cur.left.size() + 1 : 1;
                    if (rank == index) {
                        return cur.value;
                    }
                    if (index < rank) {
                        cur = cur.left;
                        continue;
                    }
                    index -= rank;
                    cur = cur.right;
                }
            }
        }
        return null;
    }

    public final Object find(Object key) {
        return this.findWith(this.comparator, key);
    }

    public final Object findWith(Comparator comparator, Object key) {
        Frame cur;
        int cmp;
        // cmp < 0 sends the search right; the comparator passed in must agree with the tree's
        // order.
        for (cur = this.head; cur != null && (cmp = comparator.compare(cur.value, key)) != 0; cur = cmp < 0 ? cur.right : cur.left) {
        }
        return cur == null ? null : cur.value;
    }

    public final NodeIterator iterator() {
        return new NodeIterator(this);
    }
}
