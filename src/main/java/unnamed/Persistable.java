package unnamed;

// marker interface
public interface Persistable extends Context
{
	
}
