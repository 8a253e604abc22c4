package unnamed;

public final class RenderState extends Transformer {
   public final byte[] data;
   public int offset;
   public int length;
   public int mode;
   public String name;
   public Raster source;
   public int originX;
   public int originY;

   public RenderState(byte[] data, int offset, int length) {
      this.data = data;
      this.offset = offset;
      this.length = length;
      this.mode = 0;
      // A zero length has nothing to draw, so needsRedraw stays unset.
      if(length != 0) {
         this.needsRedraw = true;
      }

      this.resetMatrix();
   }

   public final boolean equals(Object obj) {
      if(obj == null) {
         return false;
      } else if(obj instanceof RenderState) {
         RenderState other = (RenderState)obj;
         // name and source are compared by reference. Only the 9 matrix entries are checked, and
         // originX and originY are ignored.
         return this.offset == other.offset && this.length == other.length && this.mode == other.mode && this.name == other.name && this.source == other.source && ArrayUtil.rangeEquals(this.matrix, 0, other.matrix, 0, 9);
      } else {
         return false;
      }
   }

   public final void draw(StateHandler handler) {
      // The handler must be a FrameDecoder or the cast throws. needsRedraw is cleared even when
      // length is 0.
      if(this.length != 0) {
         ((FrameDecoder)handler).renderCommand(this);
      }

      this.needsRedraw = false;
   }

   public final void update(StateHandler handler) {
      ((FrameDecoder)handler).executeCommand(this);
      this.visible = false;
   }

   public final void setLength(int length) {
      this.length = length;
      this.markDirty();
   }

   /**
    * Each setter replaces the current source description, clears some of the others and calls
    * show(). setMode keeps name, and setOrigin keeps source.
    */
   public final void setOffset(int offset) {
      this.offset = offset;
      this.source = null;
      this.name = null;
      this.show();
   }

   public final void setName(String name) {
      this.name = name;
      this.offset = 0;
      this.source = null;
      this.show();
   }

   public final void setMode(int mode) {
      this.mode = mode;
      this.offset = 0;
      this.source = null;
      this.show();
   }

   public final void setSource(Raster source) {
      this.source = source;
      this.offset = 0;
      this.name = null;
      this.show();
   }

   public final void setOrigin(int originX, int originY) {
      this.originX = originX;
      this.originY = originY;
      this.offset = 0;
      this.name = null;
      this.show();
   }
}
