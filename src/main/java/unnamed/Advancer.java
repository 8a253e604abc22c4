package unnamed;

/**
 * Holds a time value that can be set or advanced, with ChangeLog listeners attached.
 */
public interface Advancer {
   long getTime();

   void addListener(ChangeLog listener);

   void removeListener(ChangeLog listener);

   void setTime(long time);

   void advance(long amount);
}
