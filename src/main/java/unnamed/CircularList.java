/*
 * A doubly linked ring in which the list object itself is the sentinel node. It is empty when next
 * points back to itself, and first() returns null in that case. size is kept as a separate counter
 * that each add and remove adjusts, so it stays correct only if nodes are moved through these
 * methods. The sentinel overrides unlink, replaceWith and isLinked to throw, so the list cannot be
 * handled as an ordinary member node.
 */
package unnamed;

public class CircularList extends LinkedNode
{
    public int size;
    
    public CircularList() {
        super();
        this.reset();
    }
    
    /**
     * Relinks the sentinel to itself without touching the nodes that were in the list. Those nodes
     * keep their stale prev/next links.
     */
    public final void reset() {
        super.prev = this;
        super.next = this;
        this.size = 0;
    }
    
    public final boolean isEmpty() {
        if (this.size == 0) {
            return true;
        }
        return false;
    }
    
    public final LinkedNode first() {
        if (super.next != this) {
            return super.next;
        }
        return null;
    }
    
    public final void addLast(final LinkedNode node) {
        // Sets the new node's links before its neighbours are rewired. super.prev must still be
        // the old tail when it is copied into the node.
        node.prev = super.prev;
        node.next = this;
        super.prev.next = node;
        super.prev = node;
        ++this.size;
    }
    
    public final void addFirst(final LinkedNode node) {
        node.prev = this;
        node.next = super.next;
        super.next.prev = node;
        super.next = node;
        ++this.size;
    }
    
    /**
     * anchor must already be in this list, or be the list itself. size is incremented without
     * checking.
     */
    public final void insertAfter(final LinkedNode node, final LinkedNode anchor) {
        node.prev = anchor;
        node.next = anchor.next;
        anchor.next.prev = node;
        anchor.next = node;
        ++this.size;
    }
    
    public final LinkedNode removeFirst() {
        if (super.next != this) {
            // Saves the node before unlink clears its place in the ring, so the removed node can
            // be returned.
            final LinkedNode next = super.next;
            super.next.unlink();
            --this.size;
            return next;
        }
        return null;
    }
    
    public final LinkedNode removeLast() {
        if (super.prev != this) {
            final LinkedNode prev = super.prev;
            super.prev.unlink();
            --this.size;
            return prev;
        }
        return null;
    }
    
    /**
     * Does not check that the node belongs to this list. size is decremented in every case.
     */
    public final LinkedNode remove(final LinkedNode node) {
        node.unlink();
        --this.size;
        return node;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("[ ");
        LinkedNode node;
        if ((node = this.first()) == null) {
            sb.append("<EMPTY> ]");
        }
        else {
            // Walks from first until it comes back round to the sentinel, and prints each node's
            // own toString.
            while (node != this) {
                sb.append(node.toString());
                sb.append(" ");
                node = node.next;
            }
            sb.append("]");
        }
        return sb.toString();
    }
    
    @Override
    public final void replaceWith(final LinkedNode node) {
        throw new RuntimeException("IsvDList.replaceWith()");
    }
    
    @Override
    public final void unlink() {
        throw new RuntimeException("IsvDList.removeSelf()");
    }
    
    @Override
    public final boolean isLinked() {
        throw new RuntimeException("IsvDList.isLinked()");
    }
}
