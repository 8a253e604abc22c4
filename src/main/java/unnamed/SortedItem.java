/*
 * Pairs a String key with an AbstractSequence value; ORDERING sorts items by key, and the
 * one-argument constructor leaves value null.
 */
package unnamed;

public class SortedItem {
    public SortedItem(String key, AbstractSequence value) {
        this.key = key;
        this.value = value;
    }

    public SortedItem(String newKey) {
        key = newKey;
    }
    
    public final String key;
    public AbstractSequence value;
    public static final Comparator ORDERING = new KeyOrder();
}
