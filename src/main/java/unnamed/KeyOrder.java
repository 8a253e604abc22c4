/*
 * Comparator that orders SortedItem objects by their String keys through String.compareTo.
 */
package unnamed;

public final class KeyOrder implements Comparator {
	public final int compare(Object a, Object b) {
		SortedItem item1 = (SortedItem)a;
		SortedItem item2 = (SortedItem)b;
		return item1.key.compareTo(item2.key);
	}
}
