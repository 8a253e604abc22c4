/*
 * Intrusive list links: a node counts as linked only when both its neighbours point back to it.
 */
package unnamed;

/**
 * Abstract doubly-linked list node for intrusive membership tracking.
 */
public abstract class LinkedNode {
    public LinkedNode prev, next;

    /**
     * Requires this node to be linked; node takes its place, but this node keeps its old prev and
     * next.
     */
    public void replaceWith(LinkedNode node) {
        node.prev = prev;
        node.next = next;

        prev.next = node;
        next.prev = node;
    }

    public void unlink() {
        // The neighbours bypass this node but its own links stay, so isLinked becomes false
        // because prev.next no longer points here.
        prev.next = next;
        next.prev = prev;
    }

    public boolean isLinked() {
        return prev != null && next != null &&
                prev.next == this && next.prev == this;
    }
}
