/*
 * Saves and loads SaveData through streams that subclasses open by name, with delete and clear
 * also left to them. save writes the marker and checksum, hands the sequence to SnapshotWriter and
 * returns its written flag. load reads them back, rebuilds the sequence and its messages, and
 * checks the stored keys against it. Both methods close the data stream and then the raw stream in
 * finally, and they turn exceptions into null or false.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SaveStore {
	public abstract void delete(String name);

	public abstract void clear();

	/**
	 * The layout is marker byte -128, checksum, a counted list of entry keys, the sequence and its
	 * messages. Returns null on a wrong marker, a key mismatch or any exception, and never
	 * throws.
	 */
	public final SaveData load(String fileName) {
		InputStream inputStream = null;
		DataInputStream dataInputStream = null;
		try {
			inputStream = openInput(fileName);
			dataInputStream = new DataInputStream(inputStream);
			if(dataInputStream.readByte() != -128) return null;
			final long storedChecksum = dataInputStream.readLong();
			long storedKeys[];
			// The count comes from the stream; a negative count throws NegativeArraySizeException,
			// which the catch turns into null.
			storedKeys = new long[dataInputStream.readInt()];
			for(int i = 0; i < storedKeys.length; i++) {
				storedKeys[i] = dataInputStream.readLong();
			}
			final AbstractSequence storedSequence = SelectAllFlow.INSTANCE.read(dataInputStream);
			(new MessageReader(storedSequence, dataInputStream)).readAll();
			// the stored key list must still match the loaded sequence
			if(differs(storedKeys, storedSequence.collectKeys())) return null;
			if(storedSequence == null) return null;

			return new SaveData() {
				{
					sequence = storedSequence;
					checksum = storedChecksum;
				}
			};
		} catch(Exception ex) {
			return null;
		} finally {
			if(dataInputStream != null) try {
				// Closing the DataInputStream also closes inputStream, and an exception from the
				// second close is ignored.
				dataInputStream.close();
			} catch(Exception ex) {
			}
			if(inputStream != null) try {
				inputStream.close();
			} catch(Exception ex) {
			}
		}
	}

	public abstract InputStream openInput(String name) throws Exception;

	private static boolean differs(long stored[], long current[]) {
		if(stored.length != current.length) return true;
		for(int i = 0; i < stored.length; i++) {
			if(stored[i] != current[i]) return true;
		}
		return false;
	}

	public final boolean save(String fileName, SaveData data) {
		OutputStream fileStream = null;
		DataOutputStream outputStream = null;
		SnapshotWriter writer;

		// A null sequence fails before any stream is opened.
		if(null == data.sequence) {
			return false;
		}

		try {
			fileStream = openOutput(fileName);
			outputStream = new DataOutputStream(fileStream);
			outputStream.writeByte(-128);
			outputStream.writeLong(data.checksum);
			(writer = new SnapshotWriter(outputStream)).submit(data.sequence);
		} catch(Exception ex) {
			// Every exception leaves through this return, so writer is always assigned when the
			// final line reads it.
			return false;
		} finally{
			if(outputStream != null) try {
				outputStream.close();
			} catch(Exception ex) {
			}
			if(fileStream != null) try {
				fileStream.close();
			} catch(Exception ex) {
			}
		}
		// The result comes from SnapshotWriter's written flag, not from the streams, so a write it
		// reports as not done returns false.
		return writer.written;
	}

	public abstract OutputStream openOutput(String name) throws Exception;

}
