/*
 * Compares two ValueNode objects by passing their value fields to the wrapped comparator, so the
 * ordering follows the delegate.
 */
package unnamed;

public final class DelegatingComparator implements Comparator
{
    public final Comparator delegate;

    public DelegatingComparator(Comparator delegate) {
        this.delegate = delegate;
    }

    public final int compare(final Object first, final Object second) {
        return this.delegate.compare(((ValueNode)first).value, ((ValueNode)second).value);
    }
}
