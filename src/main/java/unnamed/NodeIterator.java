/*
 * Walks a LinkedNodeList's tree in order using an explicit stack of Frames. The top of the stack
 * is always the node last returned, and the count is fixed at construction.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class NodeIterator implements Cursor2 {
    private LinkedNodeList list;
    private ObjectStack stack;
    private int size;
    private int index;

    public NodeIterator(LinkedNodeList list) {
        this.list = list;
        this.stack = new ObjectStack();
        this.size = list.size();
        this.index = 0;
        this.stack.top = -1;
    }

    public final boolean hasNext() {
        return this.index < this.size;
    }

    /**
     * The first call pushes the left spine from the root. Later calls either descend into the left
     * spine of the top node's right subtree or climb to the nearest unfinished ancestor.
     */
    public final Object next() throws NoSuchElementException {
        if (this.index >= this.size) throw new NoSuchElementException();
        if (this.index == 0) {
            ++this.index;
            this.pushLeft(this.list.head);
        } else {
            ++this.index;
            if (this.stack.frames[this.stack.top].right != null) {
                this.pushLeft(this.stack.frames[this.stack.top].right);
            } else {
                this.popToParent();
            }
        }
        return this.stack.frames[this.stack.top].value;
    }

    private void pushLeft(Frame node) {
        do {
            this.stack.frames[++this.stack.top] = node;
            node = node.left;
        } while (node != null);
    }

    private void popToParent() {
        while (this.stack.top >= 1 && this.stack.frames[this.stack.top - 1].right == this.stack.frames[this.stack.top]) --this.stack.top;
        --this.stack.top;
    }
}
