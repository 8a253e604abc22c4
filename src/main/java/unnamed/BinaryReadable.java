/*
 * Extends OpCodec with a read that decodes a DataInput into a Container.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public interface BinaryReadable extends OpCodec {
  public void read(DataInput input, Container container, Context context)
        throws IOException;
}
