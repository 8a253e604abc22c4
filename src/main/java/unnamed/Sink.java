package unnamed;

/**
 * Listener that also receives pair, value and counter-keyed operations.
 */
public interface Sink extends Listener {
    void clear();

    void setPairs(int[][] port);

    void addPairs(int[][] port);

    void selectTable(int itemsToRemoveFromPort);

    void setValue(Object data);

    void setEntry(Counter src, Object state);

    void setEntryPair(Counter src, Object elCommands, Object port);

    void addEntry(Counter src, Object state);

    void begin(Counter src);

    void end(Counter src);

    void commit(Counter src);

    void discard(Counter src);
}
