package unnamed;

/**
 * Pluggable binary operator on two ints, applied as current op requested.
 */
public interface IntOp {
    /**
     * Combine the two values current and requested
     * @return The result of the operation (current <op> requested)
     */
    int apply( int current, int requested );
}
