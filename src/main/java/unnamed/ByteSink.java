package unnamed;

/**
 * Abstract byte destination; subclasses define what startRequest and write do.
 */
public abstract class ByteSink {
    public abstract void startRequest(int mode);

    public abstract void write(byte[] data);
}
