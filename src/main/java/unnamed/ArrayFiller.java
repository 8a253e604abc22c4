package unnamed;

public interface ArrayFiller {
   /**
    * Int and Object variants take the same field and offset parameters.
    */
   int fillInts(int field, int[] target, int offset);

   int fillObjects(int field, Object[] target, int offset);
}
