package unnamed;

public final class DelegatingComparator implements Comparator
{
    public final Comparator delegate;

    public DelegatingComparator(Comparator delegate) {
        this.delegate = delegate;
    }

    /**
     * Both arguments must be ValueNodes; only their value fields reach the delegate.
     */
    public final int compare(final Object v1, final Object v2) {
        return this.delegate.compare(((ValueNode)v1).value, ((ValueNode)v2).value);
    }
}
