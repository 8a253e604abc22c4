package unnamed;

/**
 * Implementations receive transaction begins, rollbacks and commits, a selected index and item
 * edits through this interface.
 */
public interface Listener {

    void beginPush(int ids[]);

    void beginPull(int ids[]);

    void rollback();

    void commitChanges(int pairs[][]);

    void commitEmpty(int pairs[][]);

    void select(int index);

    void insertItem(Object value);

    void updateItem(Object oldValue, Object newValue);

    void replaceItem(Object base, Object diff);

    void removeItem(Object value);

}
