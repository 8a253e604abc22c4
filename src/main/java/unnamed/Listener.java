package unnamed;

/**
 * Implementations receive pixel buffers, tile grids, tab selection and item edits through this
 * interface.
 */
public interface Listener {

    void pushPixels(int buffer[]);

    void pullPixels(int buffer[]);

    void flush();

    void readTiles(int tiles[][]);

    void writeTiles(int tiles[][]);

    void select(int tabIndex);

    void insertItem(Object value);

    void swap(Object a, Object b);

    void replaceItem(Object base, Object diff);

    void removeItem(Object view);

}
