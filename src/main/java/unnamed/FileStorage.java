/*
 * Stores named save data in three ways: input comes through ChunkedInputStream, output through
 * RotatingFileOutputStream created with 51200, and deletion through static RecordStoreOutputStream
 * calls.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public final class FileStorage extends SaveStore
{
    public final InputStream openInput(final String name) throws Exception {
        return new ChunkedInputStream(name);
    }
    
    public final OutputStream openOutput(final String name) throws Exception {
        return new RotatingFileOutputStream(name, 51200);
    }
    
    public final void delete(final String name) {
        RecordStoreOutputStream.deleteStore(name);
    }
    
    public final void clear() {
        RecordStoreOutputStream.deleteAllStores();
    }
}
