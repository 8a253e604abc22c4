package unnamed;

/**
 * No-op implementation of Sink.
 */
public class NoOpListener implements Sink {
    public static final NoOpListener INSTANCE = new NoOpListener();

    public void beginPush(int[] a) {
    }

    public void beginPull(int[] a) {
    }

    public void select(int key) {
    }

    public void rollback() {
    }

    public void insertItem(Object key) {
    }

    public void replaceItem(Object key, Object value) {
    }

    public void readTiles(int[][] repl) {
    }

    public void writeTiles(int[][] repl) {
    }

    public void updateItem(Object a, Object b) {
    }

    public void removeItem(Object a) {
    }

    public void clear() {
    }

    public void setPairs(int[][] repl) {
    }

    public void addPairs(int[][] repl) {
    }

    public void selectTable(int id) {
    }

    public void setValue(Object value) {
    }

    public void setEntry(Counter src, Object state) {
    }

    public void setEntryPair(Counter src, Object state, Object out) {
    }

    public void addEntry(Counter src, Object state) {
    }

    public void begin(Counter src) {
    }

    public void end(Counter src) {
    }

    public void commit(Counter src) {
    }

    public void discard(Counter src) {
    }
}
