/*
 * Declares a sink for ops: each op is added as a codec key followed by zero to three operands.
 */
package unnamed;

/**
 * One add call carries one to four objects; Monitor counts each call as one entry.
 */
public interface Container
{
    void add(Object codec);
    
    void add(Object codec, Object first);
    
    void add(Object codec, Object first, Object second);
    
    void add(Object codec, Object first, Object second, Object third);
}
