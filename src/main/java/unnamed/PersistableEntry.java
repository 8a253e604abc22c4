/*
 * Joins Operand and Writable into one type without adding members.
 */
package unnamed;

public interface PersistableEntry extends Operand, Writable {
}
