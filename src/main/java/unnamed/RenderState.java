package unnamed;

public final class RenderState extends Transformer {
   public final byte[] data;
   public int listOffset;
   public int scriptOffset;
   public int textInstruction;
   public String text;
   public Raster source;
   public int boxWidth;
   public int boxHeight;

   public RenderState(byte[] data, int listOffset, int scriptOffset) {
      this.data = data;
      this.listOffset = listOffset;
      this.scriptOffset = scriptOffset;
      this.textInstruction = 0;
      // A zero scriptOffset has nothing to run, so needsRedraw stays unset.
      if(scriptOffset != 0) {
         this.needsRedraw = true;
      }

      this.resetMatrix();
   }

   public final boolean equals(Object obj) {
      if(obj == null) {
         return false;
      } else if(obj instanceof RenderState) {
         RenderState other = (RenderState)obj;
         // text and source are compared by reference. Only the 9 matrix entries are checked, and
         // boxWidth and boxHeight are ignored.
         return this.listOffset == other.listOffset && this.scriptOffset == other.scriptOffset && this.textInstruction == other.textInstruction && this.text == other.text && this.source == other.source && ArrayUtil.rangeEquals(this.matrix, 0, other.matrix, 0, 9);
      } else {
         return false;
      }
   }

   public final void draw(StateHandler handler) {
      // The handler must be a FrameDecoder or the cast throws. needsRedraw is cleared even when
      // scriptOffset is 0.
      if(this.scriptOffset != 0) {
         ((FrameDecoder)handler).runScript(this);
      }

      this.needsRedraw = false;
   }

   public final void update(StateHandler handler) {
      ((FrameDecoder)handler).executeCommand(this);
      this.visible = false;
   }

   public final void setScriptOffset(int scriptOffset) {
      this.scriptOffset = scriptOffset;
      this.markDirty();
   }

   /**
    * Each setter replaces the current source description, clears some of the others and calls
    * show(). setTextInstruction keeps text, and setBoxSize keeps source.
    */
   public final void setListOffset(int listOffset) {
      this.listOffset = listOffset;
      this.source = null;
      this.text = null;
      this.show();
   }

   public final void setText(String text) {
      this.text = text;
      this.listOffset = 0;
      this.source = null;
      this.show();
   }

   public final void setTextInstruction(int textInstruction) {
      this.textInstruction = textInstruction;
      this.listOffset = 0;
      this.source = null;
      this.show();
   }

   public final void setSource(Raster source) {
      this.source = source;
      this.listOffset = 0;
      this.text = null;
      this.show();
   }

   public final void setBoxSize(int boxWidth, int boxHeight) {
      this.boxWidth = boxWidth;
      this.boxHeight = boxHeight;
      this.listOffset = 0;
      this.text = null;
      this.show();
   }
}
