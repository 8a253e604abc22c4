/*
 * Abstract pair of methods that turn an AbstractSequence into bytes on a DataOutput and read one
 * back from a DataInput.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reads and writes AbstractSequence values.
 */
public abstract class ValueSerializer {
    public abstract AbstractSequence read(DataInput input) throws IOException;

    public abstract void write(DataOutput output, AbstractSequence sequence) throws IOException;
}
