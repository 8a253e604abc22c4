/*
 * Iteration contract: hasNext reports more elements, and next declares NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;

public interface ElementIterator {
	boolean hasNext();
	Object next() throws NoSuchElementException;
}
