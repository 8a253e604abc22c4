package unnamed;

/**
 * Abstract drawing target that holds current colours and an origin.
 */
public abstract class Painter {
   public int fgColor;
   public int bgColor;
   public int originX;
   public int originY;

   public abstract boolean isReady();

   public abstract void reset();

   public abstract void setColor(int color);

   public abstract void setPosition(int x, int y);

   public abstract void setRgb(int red, int green, int blue);

   public abstract void drawImage(IntRect rect);

   public abstract void drawImageAlt(IntRect rect);

   public abstract boolean hitTest(int x, int y);

   public abstract void setStyle(int style);

   public abstract void setFont(int font);

   public abstract void fillPixels(int[] pixels, int offset, int scanLength, int x, int y, int width, int height);

   public Painter() {
      // The foreground defaults to 0xFFFFFFFF and the background to 0xFF000000.
      this.fgColor = -1;
      this.bgColor = -16777216;
   }
}
