package unnamed;

/**
 * Marker for the ops that close a transaction (2, 3 and 4). After each of them, a draining
 * QueueCursor moves its second cursor up to its own position.
 */
public interface Writer
{
}
