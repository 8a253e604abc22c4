package unnamed;

/**
 * A node of a ChangeLog: its size, merging itself into a neighbour, and being told that the gap
 * beside it was removed.
 */
public interface Advancer {
   long size();

   void mergeIntoNext(ChangeLog changeLog);

   void mergeIntoPrev(ChangeLog changeLog);

   void nextGapRemoved(long delta);

   void prevGapRemoved(long delta);
}
