/*
 * Declares a two-object comparison that returns an int, alongside an equals check.
 */
package unnamed;

/**
 * Comparison callback. compare takes two objects and returns an int.
 */
public interface Comparator
{
    boolean equals(Object other);
    
    int compare(Object first, Object second);
}
