/*
 * Combines Trackable and Writable into one type, declaring nothing further.
 */
package unnamed;

public interface EventSourceBase extends Trackable, Writable {
}
