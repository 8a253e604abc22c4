package unnamed;

public interface ArrayFiller {
   /**
    * Int and Object variants take the same start and count parameters.
    */
   int fillInts(int start, int[] target, int count);

   int fillObjects(int start, Object[] target, int count);
}
