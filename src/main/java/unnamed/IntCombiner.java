/*
 * Folds one int item into an accumulated int and returns the new accumulator.
 */
package unnamed;

public interface IntCombiner {

	int combine(int acc, int item);
}
