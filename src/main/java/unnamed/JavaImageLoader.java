/*
 * Decodes a byte range with MIDP Image.createImage and wraps the image in an ImageRaster; only
 * Exceptions are caught, so Errors still propagate.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 *
 * Loads images from a byte array using the JavaME Image class.
 */
public final class JavaImageLoader extends Decoder {
   public final Raster decode(byte[] data, int offset, int length) {
      ImageRaster result = null;
      try {
         result = new ImageRaster(Image.createImage(data, offset, length));
      } catch (Exception e) {
         // undecodable data yields null
      }
      return result;
   }
}
