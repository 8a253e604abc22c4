package unnamed;

/** A visitor interface for op names. */
public interface NameVisitor {

	/**
	 * Receives an entry together with its op name and channel.
	 */
	void accept(AbstractSequence entry, String name, OpChannel channel);
	
}
