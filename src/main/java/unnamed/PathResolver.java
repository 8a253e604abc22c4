package unnamed;

public final class PathResolver extends BaseCurve {
   public BaseCurve current;
   public BaseCurve path;
   public BezierWalker quadFlattener = new BezierWalker();
   public CurveBuffer cubicFlattener = new CurveBuffer();

   /**
    * Both pointers start at the given path. When a walker runs out, next() falls back to path.
    */
   public final void setPath(BaseCurve path) {
      this.current = path;
      this.path = path;
   }

   // Curved segments are handed to a walker, which is then read until it ends
   public final int next() {
      int type = this.current.next();
      switch(type) {
      // Type 2 carries three points and goes to quadFlattener; type 3 carries four and goes to
      // cubicFlattener. The walker's first next() result is dropped before it becomes current, and
      // the recursive call reads from it.
      case 2:
         this.quadFlattener.setCurve(this.current.x, this.current.y, this.current.x1, this.current.y1, this.current.x2, this.current.y2);
         this.quadFlattener.next();
         this.current = this.quadFlattener;
         return this.next();
      case 3:
         this.cubicFlattener.init(this.current.x, this.current.y, this.current.x1, this.current.y1, this.current.x2, this.current.y2, this.current.x3, this.current.y3);
         this.cubicFlattener.next();
         this.current = this.cubicFlattener;
         return this.next();
      // From a walker, types 4 and 5 switch back to path and read on. From path itself they
      // are returned.
      case 4:
      case 5:
         if(this.current != this.path) {
            this.current = this.path;
            return this.next();
         }
         return type;
      default:
         // Only plain results copy the point into this resolver.
         this.x = this.current.x;
         this.y = this.current.y;
         return type;
      }
   }
}
