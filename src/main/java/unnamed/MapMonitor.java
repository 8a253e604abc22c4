/*
 * Groups the callback interface a TransactionalMap reports through: push, rollback and commit for
 * a batch, and insert, update and remove for each value.
 */
package unnamed;

public interface MapMonitor {

	/**
	 * Callbacks of a {@link TransactionalMap}. The int argument is the rank of the changed value.
	 */
	public interface Hooks {

		/** Fired by beginPush and by beginPull. */
		void onPush();

		void onRollback();

		void onCommit(SplayTreeMap tree);

		void onInsert(int index);

		void onUpdate(int index);

		void onRemove(int index);
	}
}
