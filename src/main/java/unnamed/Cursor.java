/*
 * Supplies successive values to a reader through current().
 */
package unnamed;

public interface Cursor {
	Object current();
}
