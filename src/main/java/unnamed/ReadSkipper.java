/*
 * A packet handler that reads records with its RecordReader until the input raises EOFException,
 * and counts them. At the end of the input, it compares the records still outstanding with limit
 * and asks the result for more if there is room. Any other IOException resets the connection. Both
 * paths return the count read so far.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public final class ReadSkipper implements PacketHandler
{
    public RecordReader reader;
    
    public final int limit;
    
    private ReadSkipper(final RecordReader reader, final int limit) {
        super();
        this.reader = reader;
        this.limit = limit;
    }
    
    @Override
    public final int receive(final ConnectionResult result, final DataInput dataInput) {
        int count = 0;
        try {
            // reads records until the input runs out
            while (true) {
                this.reader.read(dataInput);
                ++count;
            }
        }
        catch (EOFException ex) {
            // more is the room left under limit once the records still outstanding are counted.
            // Example: limit 10, expected 12, read 5 gives 10 - 7 = 3 more. If more is zero or
            // negative, nothing is requested.
            final int more = this.limit - (result.expectedCount() - count);
            if (more > 0) {
                result.requestMore(more);
            }
            return count;
        }
        catch (IOException ex2) {
            result.connection().reset();
            return count;
        }
    }
    
    @Override
    public final void release() {
        this.reader = null;
    }
    
    @Override
    public final int write() {
        new StringBuffer().append("Unexpected write() for ").append(this);
        return 0;
    }
    
    @Override
    public final void writeRequested() {
        new StringBuffer().append("Unexpected writeRequested() for ").append(this);
    }
    
    /**
     * The reader is built from the sequence's root node and its node list through the channel.
     */
    public static ReadSkipper create(final int limit, final AbstractSequence sequence, final OpChannel channel) {
        return new ReadSkipper(channel.newReader(sequence.rootNode, sequence.nodes), limit);
    }
}
