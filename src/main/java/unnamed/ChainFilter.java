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
     * @param pA current value
     * @param pB requested value
     * @return the resulting value
     */
    public final int apply(int pA, int pB) {
        int result = pA;

        if (next != null) {
            switch (pB) {
                case 0 -> {
                    if (pA == 1 || pA == -1) {
                        result = next.apply(pA, pB);
                    }
                }
                case 1 -> {
                    if (pA == 0 || pA == 4 || (result = apply(pA, 4)) == 4) {
                        result = next.apply(result, pB);
                    }
                }
                case 2 -> {
                    if (pA == 5) {
                        result = apply(pA, 3);
                    } else if (
                            (pA == 4 || pA == 0 || (result = apply(pA, 0)) == 0)
                                    && (result = next.apply(result, pB)) == pB
                    ) {
                        result = apply(pB, 6);
                    }
                }
                case 3 -> {
                    if (pA == 5 && (result = next.apply(pA, pB)) == pB) {
                        result = apply(pB, 6);
                    }
                }
                case 4 -> {
                    if (pA == 6 || pA == 5 || pA == 2) {
                        result = next.apply(pA, pB);
                    }
                }
                default -> result = next.apply(pA, pB);
            }
        }

        return result;
    }
}
