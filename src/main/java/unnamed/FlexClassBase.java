/*
 * Base of FlexClass values: every value keeps the ClassTemplate it was made from, and subclasses
 * compare their bytes with each other under a key order.
 */
package unnamed;

/**
 * A value laid out by a ClassTemplate. Values of one template are ordered by a key order: bytes
 * alternating a slot index and a direction (1 reverses the order).
 */
public abstract class FlexClassBase implements PersistableEntry
{
	public Context.ClassTemplate template;

	public FlexClassBase(Context.ClassTemplate template) {
		this.template = template;
	}

	/**
	 * The copy shares the template.
	 */
	public FlexClassBase(FlexClassBase other) {
		this.template = other.template;
	}

	public abstract int compareBytes(byte[] keyOrder, FlexClassBase other);
}
