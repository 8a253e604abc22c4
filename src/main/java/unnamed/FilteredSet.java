/*
 * Holds the target map, comparator and filter that the set's listener works from. The listener
 * class itself is a NoOpListener subclass with no members of its own.
 */
package unnamed;

/**
 * A filtered mirror of a {@link TransactionalMap}: with a {@link FilteredSetListener} of this set as
 * the source map's listener, target holds the source's values that filter accepts. A null filter
 * accepts everything.
 */
public final class FilteredSet {

	public final TransactionalMap target;
	public final Comparator comparator;
	public final ConditionMatcher filter;

	public FilteredSet(TransactionalMap target, Comparator comparator, ConditionMatcher filter) {
		this.target = target;
		this.comparator = comparator;
		this.filter = filter;
	}

	public class SetListener extends NoOpListener {
	}
}
