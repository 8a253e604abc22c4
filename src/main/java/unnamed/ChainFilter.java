/*
 * Filters a requested state change before it is passed to the next IntOp. A change is allowed only
 * from certain current values, and some targets are reached through an intermediate request that
 * re-enters apply. With no next op, or when a change is refused, the current value comes back.
 */
package unnamed;

public class ChainFilter implements IntOp {

    /** Next operation in the composition chain. */
    public IntOp next = null;

    /**
     * Passes a change through the chained next op: depending on the
     * requested value it is forwarded, first routed through an
     * intermediate value, or refused. Returns the current value
     * unchanged if no next op is set or the change is refused.
     *
     * @param current current value
     * @param requested requested value
     * @return the resulting value
     */
    public final int apply(int current, int requested) {
        int result = current;

        if (next != null) {
            switch (requested) {
                case 0 -> {
                    if (current == 1 || current == -1) {
                        result = next.apply(current, requested);
                    }
                }
                case 1 -> {
                    // From any value other than 0 or 4, apply is first re-entered with 4, which
                    // forwards only from 6, 5 or 2. If that returns anything other than 4, that
                    // value is the result and 1 is never requested.
                    if (current == 0 || current == 4 || (result = apply(current, 4)) == 4) {
                        result = next.apply(result, requested);
                    }
                }
                case 2 -> {
                    if (current == 5) {
                        // From 5 the request becomes 3. If next accepts it, a follow-up request of
                        // 6 is made, so the result is whatever next returns for 6.
                        result = apply(current, 3);
                    } else if (
                            (current == 4 || current == 0 || (result = apply(current, 0)) == 0)
                                    && (result = next.apply(result, requested)) == requested
                    ) {
                        result = apply(requested, 6);
                    }
                }
                case 3 -> {
                    if (current == 5 && (result = next.apply(current, requested)) == requested) {
                        result = apply(requested, 6);
                    }
                }
                case 4 -> {
                    if (current == 6 || current == 5 || current == 2) {
                        result = next.apply(current, requested);
                    }
                }
                default -> result = next.apply(current, requested);
            }
        }

        return result;
    }
}
