package unnamed;

/**
 * Mirrors source changes into outer.target, keeping only values the filter accepts. A null filter
 * accepts everything.
 */
public final class FilteredSetListener
    extends SetListener
{
    private final FilteredSet outer;

    public FilteredSetListener(FilteredSet outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onAdd(Object newValue) {
        if ((this.outer.filter == null) || (this.outer.filter.accept(newValue))) {
            this.outer.target.add(newValue);
        }
    }

    /**
     * Old and new values go out of or into target according to whether the filter accepts each.
     * When the comparator calls them equal, the new value is only added, and the old one is not
     * removed.
     */
    @Override
    public final void onReplace(Object oldValue, Object newValue) {
        boolean acceptNew;
        boolean acceptOld;
        if (this.outer.filter == null) {
            if (this.outer.comparator.compare(oldValue, newValue) == 0) {
                this.outer.target.add(newValue);
                return;
            }
            this.outer.target.remove(oldValue);
            this.outer.target.add(newValue);
            return;
        }
        acceptOld = this.outer.filter.accept(oldValue);
        acceptNew = this.outer.filter.accept(newValue);
        if (acceptOld) {
            if (acceptNew) {
                if (this.outer.comparator.compare(oldValue, newValue) == 0) {
                    this.outer.target.add(newValue);
                    return;
                }
                this.outer.target.remove(oldValue);
                this.outer.target.add(newValue);
                return;
            }
            this.outer.target.remove(oldValue);
            return;
        }
        if (acceptNew) {
            this.outer.target.add(newValue);
        }
    }

    @Override
    public final void onUpdate(Object target, Object newValue) {
        if ((this.outer.filter == null) || (this.outer.filter.accept(target))) {
            Object oldValue;
            Object found = this.outer.target.find(this.outer.comparator, target);
            // Values absent from target are ignored.
            if (found == null) {
                return;
            }
            oldValue = null;
            // The old value comes from newValue when it is a ValueHolder holding one. Otherwise
            // found must be a ValueSupplier. fromHolder tells update which source was used.
            if ((newValue instanceof ValueHolder)) {
                oldValue = ((ValueHolder)newValue).get();
            }
            boolean fromHolder = oldValue != null;
            if (!fromHolder) {
                oldValue = ((ValueSupplier)found).get();
            }

            this.outer.target.update(oldValue, newValue, fromHolder);
        }
    }

    @Override
    public final void onRemove(Object value) {
        if ((this.outer.filter == null) || (this.outer.filter.accept(value))) {
            this.outer.target.remove(value);
        }
    }
}
