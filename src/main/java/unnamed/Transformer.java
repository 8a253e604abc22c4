/*
 * Abstract node in a tree of IntRect bounds, with a parent link and a 9-int matrix. markDirty and
 * show set a flag on the node and then set descendantDirty or descendantShown on every ancestor up
 * to the root. Subclasses supply update and draw.
 */
package unnamed;

public abstract class Transformer
extends IntRect {
    public void resetMatrix() {
        // Only entries 0 to 5 are reset: 2 and 3 to 65536, the rest to 0. Entries 6 to 8 keep
        // their values.
        matrix[2] = matrix[3] = 65536;
        matrix[1] = matrix[0] = 0;
        matrix[5] = matrix[4] = 0;
    }
    public void markDirty() {
        needsRedraw = true;
        markAncestorsDirty();
    }
    public void addVisibleBounds(IntRect bounds) {
        // Only a visible node widens the bounds.
        if(visible) bounds.unionWith(this);
    }
    private void markAncestorsDirty() {
        if(parent != null) {
            parent.descendantDirty = true;
            parent.markAncestorsDirty();
        }
    }
    private void markAncestorsShown() {
        if(parent != null) {
            parent.descendantShown = true;
            parent.markAncestorsShown();
        }
    }
    /**
     * show also sets descendantShown on every ancestor.
     */
    public final void show() {
        visible = true;
        markAncestorsShown();
    }
    public abstract void update(StateHandler stateHandler);
    public abstract void draw(StateHandler stateHandler);
    public Transformer parent;
    public int matrix[] = new int[9];
    public boolean needsRedraw;
    public boolean descendantDirty;
    public boolean visible;
    public boolean descendantShown;
}
