/*
 * Contract for objects read from a DataInput stream.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public interface Operand {
   void readFrom(DataInput input) throws IOException;
}
