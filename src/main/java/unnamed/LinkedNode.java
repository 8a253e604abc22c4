package unnamed;

/**
 * Abstract doubly-linked list node for intrusive membership tracking.
 */
public abstract class LinkedNode {
    public LinkedNode prev, next;

    public void insertAfter(LinkedNode val) {
        val.prev = prev;
        val.next = next;

        ((LinkedNode) prev).next = val;
        ((LinkedNode) next).prev = val;
    }

    public void unlink() {
        ((LinkedNode) prev).next = next;
        ((LinkedNode) next).prev = prev;
    }

    public boolean isLinked() {
        return prev != null && next != null &&
                ((LinkedNode) prev).next == this && ((LinkedNode) next).prev == this;
    }
}
