/*
 * A Context that also hands out a Trackable through get.
 */
package unnamed;

public interface Provider extends Context {
	Trackable get();
}
