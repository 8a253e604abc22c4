/*
 * Extends Listener with table-like operations: replacing or adding int pairs, choosing a table,
 * setting a value, and Counter-keyed entries with begin, end, commit and discard calls.
 */
package unnamed;

/**
 * Listener that also receives pair, value and counter-keyed operations.
 */
public interface Sink extends Listener {
    void clear();

    void setPairs(int[][] pairs);

    void addPairs(int[][] pairs);

    void selectTable(int index);

    void setValue(Object value);

    void setEntry(Counter counter, Object value);

    void setEntryPair(Counter counter, Object first, Object second);

    void addEntry(Counter counter, Object value);

    void begin(Counter counter);

    void end(Counter counter);

    void commit(Counter counter);

    void discard(Counter counter);
}
