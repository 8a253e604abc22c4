/*
 * Holds a static helper that returns the int value zero.
 */
package unnamed;

public final class DefaultValues {
	public static int zero() {
		return 0;
	}
}
