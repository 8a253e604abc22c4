/*
 * Declares no members beyond ElementIterator; NodeIterator implements it.
 */
package unnamed;

public interface Cursor2 extends ElementIterator {
}
