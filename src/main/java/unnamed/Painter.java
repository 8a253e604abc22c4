package unnamed;

/**
 * Abstract drawing target that holds current colours and a size.
 */
public abstract class Painter {
   public int fgColor;
   public int bgColor;
   public int width;
   public int height;

   /**
    * Called before each path. A true result makes VectorCanvas.render skip the path; RasterCanvas
    * only resets its row state and always returns false.
    */
   public abstract boolean beginRender();

   public abstract void endRender();

   public abstract void setRow(int y);

   public abstract void drawPixel(int x, int alpha);

   public abstract void drawSpan(int x, int length, int alpha);

   public abstract void flushRegion(IntRect clip);

   public abstract void clearRegion(IntRect clip);

   public abstract boolean resize(int width, int height);

   public abstract void setColor(int color);

   public abstract void setBackground(int color);

   public abstract void fillPixels(int[] pixels, int offset, int scanLength, int x, int y, int width, int height);

   public Painter() {
      // The foreground defaults to 0xFFFFFFFF and the background to 0xFF000000.
      this.fgColor = -1;
      this.bgColor = -16777216;
   }
}
