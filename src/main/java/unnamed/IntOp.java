package unnamed;

/**
 * Pluggable binary operator on two ints, applied as v1 op v2.
 */
public interface IntOp {
    /**
     * Combine the two values v1 and v2
     * @return The result of the operation (v1 <op> v2)
     */
    int apply( int v1, int v2 );
}
