package unnamed;

public final class IntPairMerger {
   // Both arrays are sorted by key; for keys found in both, the first keeps the larger value
   public static void mergeMaxValues(int[][] target, int[][] source) {
      // Walks both arrays from the end. Source keys absent from target are skipped, and no entries
      // are ever added. Example: target {1,5},{3,2} and source {3,7} gives {1,5},{3,7}.
      int targetIndex = target.length - 1;
      int sourceIndex = source.length - 1;

      while(targetIndex >= 0 && sourceIndex >= 0) {
         int diff;
         if((diff = target[targetIndex][0] - source[sourceIndex][0]) > 0) {
            targetIndex--;
            continue;
         }

         if(diff < 0) {
            sourceIndex--;
            continue;
         }

         target[targetIndex][1] = Math.max(target[targetIndex][1], source[sourceIndex][1]);
         targetIndex--;
         sourceIndex--;
      }

   }
}
