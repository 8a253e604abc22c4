/*
 * Declares no members of its own; everything comes from Trackable.
 */
package unnamed;

public interface Stateful extends Trackable {
}
