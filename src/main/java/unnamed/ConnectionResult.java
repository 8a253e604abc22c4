/*
 * Declares per-request flow control: how many records are still owed, a way to grant more, and the
 * owning connection.
 */
package unnamed;

/**
 * One request sent on a ConnectionState: the records granted to the server and not yet received,
 * and the way to grant more.
 */
public interface ConnectionResult {
	int expectedCount();

	void requestMore(int count);

	ConnectionState connection();
}
