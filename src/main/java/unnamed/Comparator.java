package unnamed;

/**
 * Comparison callback. compare takes two objects and returns an int.
 */
public interface Comparator
{
    boolean equals(Object p0);
    
    int compare(Object p0, Object p1);
}
