/*
 * Declares a single no-argument notification, onClosed.
 */
package unnamed;

/**
 * Told when a connection handle is closed.
 */
public interface ConnectionListener {
	void onClosed();
}
