/*
 * Declares a single-method callback that receives one AbstractSequence.
 */
package unnamed;

/**
 * Callback taking a single AbstractSequence.
 */
public interface Callback
{
    void call(AbstractSequence sequence);
}
