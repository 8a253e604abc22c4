package unnamed;

public final class PathResolver extends BaseCurve {
   public BaseCurve currentNode;
   public BaseCurve endNode;
   public BezierWalker simplifier = new BezierWalker();
   public CurveBuffer lineBuilder = new CurveBuffer();

   /**
    * Both pointers start at the given node. When a walker runs out, next() falls back to endNode.
    */
   public final void setCurrentNode(BaseCurve node) {
      this.currentNode = node;
      this.endNode = node;
   }

   // Curved segments are handed to a walker, which is then read until it ends
   public final int next() {
      int type = this.currentNode.next();
      switch(type) {
      // Type 2 carries three points and goes to simplifier; type 3 carries four and goes to
      // lineBuilder. The walker's first next() result is dropped before it becomes current, and
      // the recursive call reads from it.
      case 2:
         this.simplifier.setCurve(this.currentNode.x, this.currentNode.y, this.currentNode.x1, this.currentNode.y1, this.currentNode.x2, this.currentNode.y2);
         this.simplifier.next();
         this.currentNode = this.simplifier;
         return this.next();
      case 3:
         this.lineBuilder.init(this.currentNode.x, this.currentNode.y, this.currentNode.x1, this.currentNode.y1, this.currentNode.x2, this.currentNode.y2, this.currentNode.x3, this.currentNode.y3);
         this.lineBuilder.next();
         this.currentNode = this.lineBuilder;
         return this.next();
      // From a walker, types 4 and 5 switch back to endNode and read on. From endNode itself they
      // are returned.
      case 4:
      case 5:
         if(this.currentNode != this.endNode) {
            this.currentNode = this.endNode;
            return this.next();
         }
         return type;
      default:
         // Only plain results copy the point into this resolver.
         this.x = this.currentNode.x;
         this.y = this.currentNode.y;
         return type;
      }
   }
}
