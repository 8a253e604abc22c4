package unnamed;

/**
 * Implementations receive transaction begins, rollbacks and commits, tile grids, tab selection
 * and item edits through this interface.
 */
public interface Listener {

    void beginPush(int ids[]);

    void beginPull(int ids[]);

    void rollback();

    void commitChanges(int pairs[][]);

    void writeTiles(int tiles[][]);

    void select(int tabIndex);

    void insertItem(Object value);

    void updateItem(Object oldValue, Object newValue);

    void replaceItem(Object base, Object diff);

    void removeItem(Object value);

}
