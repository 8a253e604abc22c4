/*
 * Sink whose every callback, including those inherited from Listener, returns without doing
 * anything. The shared INSTANCE serves wherever a listener is required but its events are ignored.
 * The class is not final, so a subclass can override only the callbacks it needs.
 */
package unnamed;

/**
 * No-op implementation of Sink.
 */
public class NoOpListener implements Sink {
    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final NoOpListener INSTANCE = new NoOpListener();

    public void beginPush(int[] ids) {
    }

    public void beginPull(int[] ids) {
    }

    public void select(int index) {
    }

    public void rollback() {
    }

    public void insertItem(Object value) {
    }

    public void replaceItem(Object base, Object diff) {
    }

    public void commitChanges(int[][] pairs) {
    }

    public void commitEmpty(int[][] pairs) {
    }

    public void updateItem(Object oldValue, Object newValue) {
    }

    public void removeItem(Object value) {
    }

    public void clear() {
    }

    public void setPairs(int[][] pairs) {
    }

    public void addPairs(int[][] pairs) {
    }

    public void selectTable(int index) {
    }

    public void setValue(Object value) {
    }

    public void setEntry(Counter counter, Object value) {
    }

    public void setEntryPair(Counter counter, Object first, Object second) {
    }

    public void addEntry(Counter counter, Object value) {
    }

    public void begin(Counter counter) {
    }

    public void end(Counter counter) {
    }

    public void commit(Counter counter) {
    }

    public void discard(Counter counter) {
    }
}
