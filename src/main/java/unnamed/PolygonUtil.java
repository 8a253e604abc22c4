/*
 * Tests a point against a closed path with the even-odd rule, reading the path's commands until 6
 * and throwing on any command other than 0, 1, 4 and 5.
 */
package unnamed;

public final class PolygonUtil {
   // Even-odd test: counts edges of the path that cross a ray from the given point.
   public static boolean isInsidePath(BaseCurve path, int px, int py) {
      int lastX = 0;
      int lastY = 0;
      int crossings = 0;

      int command;
      while((command = path.next()) != 6) {
         switch(command) {
         case 1:
         case 5:
            crossings += crossesRay(lastX - px, path.x - px, lastY - py, path.y - py) ? 1 : 0;
            lastX = path.x;
            lastY = path.y;
            break;
         case 4:
            break;
         case 0:
            lastX = path.x;
            lastY = path.y;
            break;
         default:
            throw new RuntimeException();
         }
      }

      if(crossings % 2 != 0) {
         return true;
      } else {
         return false;
      }
   }

   public static final boolean crossesRay(int x0, int x1, int y0, int y1) {
      // Coordinates are relative to the point: the edge (-2,3) to (4,5) counts, since it lies
      // wholly above and x changes sign; x0 == 0 counts whatever x1 is.
      return y0 > 0 && y1 > 0 && (x0 == 0 || x0 < 0 && x1 > 0 || x0 > 0 && x1 < 0);
   }
}
