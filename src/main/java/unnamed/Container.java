package unnamed;

/**
 * One add call carries one to four objects; Monitor counts each call as one entry.
 */
public interface Container
{
    void add(Object p0);
    
    void add(Object p0, Object p1);
    
    void add(Object p0, Object p1, Object p2);
    
    void add(Object p0, Object p1, Object p2, Object p3);
}
