/*
 * Declares the single callback that applies a recorded change to a value.
 */
package unnamed;

/**
 * A change that can be applied to a value; {@link TransactionalMap#replaceItem} applies it to the
 * new copy of the value.
 */
public interface Trackable {
	void track(Object value);
}
