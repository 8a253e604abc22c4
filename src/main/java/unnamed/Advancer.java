package unnamed;

/**
 * Holds a time value that can be set or advanced, with ChangeLog listeners attached.
 */
public interface Advancer {
   long size();

   void attach(ChangeLog listener);

   void detach(ChangeLog listener);

   void retreat(long time);

   void advance(long amount);
}
