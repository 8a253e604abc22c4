package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public final class FileStorage extends SaveStore
{
    public final InputStream openInput(final String s) throws Exception {
        return new ChunkedInputStream(s);
    }
    
    public final OutputStream openOutput(final String s) throws Exception {
        // 51200 (50 * 1024) is passed as the stream's size argument.
        return new RotatingFileOutputStream(s, 51200);
    }
    
    public final void open(final String s) {
        RecordStoreOutputStream.deleteStore(s);
    }
    
    public final void clear() {
        RecordStoreOutputStream.deleteAllStores();
    }
}
