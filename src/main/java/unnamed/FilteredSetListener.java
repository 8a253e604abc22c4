/*
 * Mirrors changes from a source set into outer.target, keeping only items that outer.filter
 * accepts, or every item when filter is null. Each callback checks the filter, then puts, removes
 * or updates entries in the target. outer.comparator decides whether an update can be a single put
 * or needs the old item removed first. The filter, target and comparator are read from the
 * enclosing FilteredSet on every call.
 */
package unnamed;

public final class FilteredSetListener
    extends FilteredSet.SetListener
{
    private final FilteredSet outer;

    public FilteredSetListener(FilteredSet outer) {
        // Binds the inherited SetListener part to outer as its enclosing instance; the methods
        // below reach the set through the explicit outer field.
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void insertItem(Object newValue) {
        if ((this.outer.filter == null) || (this.outer.filter.matches(newValue))) {
            this.outer.target.put(newValue);
        }
    }

    @Override
    public final void updateItem(Object oldValue, Object newValue) {
        boolean acceptNew;
        boolean acceptOld;
        // With no filter, every old and new item counts as accepted, so only the comparator
        // chooses between a single put and a remove followed by a put.
        if (this.outer.filter == null) {
            if (this.outer.comparator.compare(oldValue, newValue) == 0) {
                this.outer.target.put(newValue);
                return;
            }
            this.outer.target.remove(oldValue);
            this.outer.target.put(newValue);
            return;
        }
        // There are four cases. When both are accepted, the update works as in the unfiltered
        // branch. When only the old item is accepted, it is removed. When only the new item is
        // accepted, it is inserted. When neither is accepted, target is left untouched.
        acceptOld = this.outer.filter.matches(oldValue);
        acceptNew = this.outer.filter.matches(newValue);
        if (acceptOld) {
            if (acceptNew) {
                if (this.outer.comparator.compare(oldValue, newValue) == 0) {
                    this.outer.target.put(newValue);
                    return;
                }
                this.outer.target.remove(oldValue);
                this.outer.target.put(newValue);
                return;
            }
            this.outer.target.remove(oldValue);
            return;
        }
        if (acceptNew) {
            this.outer.target.put(newValue);
        }
    }

    @Override
    public final void replaceItem(Object base, Object diff) {
        if ((this.outer.filter == null) || (this.outer.filter.matches(base))) {
            Object key;
            // found is the target's stored counterpart of base under the comparator; a miss ends
            // the call with no change.
            Object found = this.outer.target.get(this.outer.comparator, base);
            if (found == null) {
                return;
            }
            key = null;
            // The key comes from diff when it is a ValueSupplier holding one. Otherwise found must
            // be a ValueSupplier. keyFromDiff tells setValue which source was used.
            if ((diff instanceof ValueSupplier)) {
                key = ((ValueSupplier)diff).get();
            }
            boolean keyFromDiff = key != null;
            if (!keyFromDiff) {
                // Throws ClassCastException when found is not a ValueSupplier.
                key = ((ValueSupplier)found).get();
            }

            this.outer.target.setValue(key, diff, keyFromDiff);
        }
    }

    @Override
    public final void removeItem(Object value) {
        // A value the filter rejects is not removed from target, even if it is present there.
        if ((this.outer.filter == null) || (this.outer.filter.matches(value))) {
            this.outer.target.remove(value);
        }
    }
}
