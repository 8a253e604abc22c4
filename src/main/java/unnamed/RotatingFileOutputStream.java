/*
 * Writes bytes to a chain of record-store parts named base, base_1, base_2 and so on, closing the
 * current part and opening the next once maxCount bytes have gone into it. Only the single-byte
 * write is overridden; OutputStream's array writes call it once per byte, so the count covers them
 * too.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that starts a new numbered part after a fixed number of bytes.
 */
public final class RotatingFileOutputStream extends OutputStream {
    private final int maxCount;

    private int fileIndex;

    private OutputStream currentStream;

    private int writtenCount;

    private final String baseName;

    public RotatingFileOutputStream(String name, int max)
            throws IOException {
        baseName = name;
        maxCount = max;
        fileIndex = 0;
        writtenCount = 0;
        // Opens the first part at once, leaving fileIndex at 1.
        rotateFile();
    }

    private void rotateFile() throws IOException {
        if (this.currentStream != null) {
            this.currentStream.close();
        }

        this.currentStream = new RecordStoreOutputStream(new StringBuffer().append(baseName)
                .append(fileIndex == 0 ? "" : new StringBuffer().append("_")
                        .append(fileIndex).toString())
                .toString());
        this.writtenCount = 0;
        // fileIndex names the next part, so it always runs one ahead of the part that is open.
        this.fileIndex++;
    }

    public final void close() throws IOException {
        this.currentStream.close();
        // Removes the store one number past the open part, e.g. base_3 while base_2 is open.
        RecordStoreOutputStream.deleteStore(new StringBuffer().append(baseName).append('_')
               .append(fileIndex).toString());
    }

    public final void flush() throws IOException {
        this.currentStream.flush();
    }

    public final void write(int b) throws IOException {
        currentStream.write(b);
        writtenCount++;
        // Rotation follows the byte that fills a part, so the next part is opened even if nothing
        // more is written.
        if (writtenCount >= maxCount) {
            rotateFile();
        }
    }
}
