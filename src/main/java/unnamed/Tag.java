/*
 * Empty type; EdgeBuffer's public constructor takes one and does not read it.
 */
package unnamed;

public final class Tag {
}
