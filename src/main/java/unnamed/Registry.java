/*
 * Keeps one shared Registry in a replaceable holder, and lookup ignores className and returns it.
 */
package unnamed;

public final class Registry
{
	public static Holder holder = new Holder();
	
	public static final class Holder {
		public Registry instance = new Registry();
	}
	
	public static Registry lookup( String className )
	{
		return holder.instance;
	}
}
