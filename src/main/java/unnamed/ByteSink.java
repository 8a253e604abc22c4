package unnamed;

/**
 * Abstract byte destination; subclasses define what setMode and write do.
 */
public abstract class ByteSink {
    public abstract void setMode(int mode);

    public abstract void write(byte[] data);
}
