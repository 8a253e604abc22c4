/*
 * InputStream over an RMS record store. Record 1 holds an 8-byte expected checksum, and read
 * returns the bytes of the following records in id order, skipping null records. When the next
 * record id is invalid, the stream ends: read returns -1 only if actualChecksum equals the stored
 * value, and throws otherwise. close releases the store.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStreamReader
extends InputStream {
	public RecordStreamReader(String name) throws IOException {
		try {
			store = RecordStore.openRecordStore(name, false);
			this.name = name;
			// RMS record ids start at 1, so the checksum record is read first.
			nextRecordId = 1;
			offset = 0;
			// the first record carries the expected checksum; the store is closed if it is unusable
			buffer = store.getRecord(nextRecordId++);
			// Fewer than 8 bytes cannot hold the long read below.
			if(buffer == null || buffer.length < 8) {
				store.closeRecordStore();
				throw new IOException("checksum1");
			}
			expectedChecksum = ByteCodec.readLong(buffer, 0);
			actualChecksum = 1;
			// A null buffer makes the first read call fetch the record after the checksum.
			buffer = null;
		} catch(RecordStoreException e) {
			// The store is closed on failure, so the handle is not left open.
			if(store != null) try {
				store.closeRecordStore();
			} catch(RecordStoreException e2) {
			}
			throw new IOException(e.getMessage());
		}
	}

	public final int available() throws IOException {
		if(buffer == null || offset == buffer.length) return 0;
		return buffer.length - offset;
	}

	public final void close() throws IOException {
		if(store == null) throw new IOException();
		try {
			store.closeRecordStore();
		} catch(RecordStoreException e) {
			throw new IOException(e.getMessage());
		} finally {
			// The state is cleared even when closing fails, so a second close throws IOException.
			store = null;
			buffer = null;
			offset = 0;
		}
		super.close();
	}

	public final int read() throws IOException {
		if(buffer == null || offset == buffer.length) {
			if(offset > 0) {
				(new StringBuffer()).append(name).append("\tread:  ").append(offset);
			}
			try {
				do {
					buffer = store.getRecord(nextRecordId++);
					offset = 0;
				} while(buffer == null);
				actualChecksum = 0;
			} catch(InvalidRecordIDException e) {
				// getRecord throwing InvalidRecordIDException past the last id ends the stream,
				// and the checksum test decides between -1 and an IOException.
				if(expectedChecksum == actualChecksum) {
					(new StringBuffer()).append(name).append(" checksum OK");
					return -1;
				}
				(new StringBuffer()).append(name).append(" bad checksum: ").append(expectedChecksum).append(" != ").append(actualChecksum);
				throw new IOException("checksum2");
			} catch(RecordStoreException e) {
				throw new IOException(e.getMessage());
			}
		}
		// Masking with 0xff returns each byte as 0 to 255, keeping -1 free for end of stream; byte
		// -1 yields 255.
		return buffer[offset++] & 0xff;
	}

	private RecordStore store;
	private final String name;
	private int nextRecordId;
	private int offset;
	private byte[] buffer;
	private final long expectedChecksum;
	private long actualChecksum;
}
