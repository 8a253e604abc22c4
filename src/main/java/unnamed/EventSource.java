/*
 * Combines EventSourceBase with Operand, adding no members of its own.
 */
package unnamed;

public interface EventSource
    extends EventSourceBase, Operand
{
}
