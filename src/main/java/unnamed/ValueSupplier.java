/*
 * A single-method source of an object value, obtained through get().
 */
package unnamed;

public interface ValueSupplier {
	Object get();
}
