/*
 * Reads and writes a SelectAllSequence behind a one-byte flow type, and only type 0 is accepted.
 * read throws for any other type. write first resolves the sequence and writes only if the result
 * is still a SelectAllSequence. For any other result it writes nothing, not even the type byte.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class SelectAllFlow extends ValueSerializer
{
    public static final ValueSerializer INSTANCE;
    
    static {
        INSTANCE = new SelectAllFlow();
    }
    
    @Override
    public final AbstractSequence read(final DataInput dataInput) throws IOException {
        if (dataInput.readByte() == 0) {
            final SelectAllSequence sequence;
            (sequence = new SelectAllSequence()).read(dataInput);
            return sequence;
        }
        throw new IOException("flowType != SELECT_ALL");
    }
    
    @Override
    public final void write(final DataOutput dataOutput, AbstractSequence sequence) throws IOException {
        if (sequence instanceof SelectAllSequence) {
            // resolve can return a different sequence, so the type is checked again before
            // writing.
            sequence = ((SelectAllSequence)sequence).resolve();
        }
        if (sequence instanceof SelectAllSequence) {
            dataOutput.writeByte(0);
            ((SelectAllSequence)sequence).write(dataOutput);
        }
    }
}
