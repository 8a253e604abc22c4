/*
 * Presents numbered part files as one byte stream: it opens baseName, then baseName_1, baseName_2
 * and so on through RecordStreamReader, and moves to the next part when the current one ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream where parts are loaded seperately, as opposed to all at once
 * 
 */
public final class ChunkedInputStream extends InputStream 
{
	private final String baseName;
	private int partCount;
	private InputStream current;
	
	public ChunkedInputStream( String baseName ) throws IOException 
	{
		this.baseName = baseName;
		this.partCount = 0;
		current = null;
		if( !openNextChunk() ) {
			throw new IOException();
		}
	}
	
	private boolean openNextChunk()
	{
		boolean result = false;
		try {
			// Opens the new part before closing the old one, so a failed open leaves current and
			// partCount unchanged.
			InputStream newStream = new RecordStreamReader( new StringBuffer().append( baseName ).append( ( partCount == 0 ) ? "" : "_" + partCount ).toString() );
			if( current != null ) {
				current.close();
			}
			current = newStream;
			partCount += 1;
			result = true;
		} catch( IOException e ) { }
		return result;
	}

	public final int available() throws IOException {
		return current.available();
	}

	public final void close() throws IOException {
		current.close();
	}

	public final int read() throws IOException 
	{
		int result;
		// At the end of a part, returns the first byte of the next part.
		if( ( result = current.read() ) == -1 && openNextChunk() ) {
			return current.read();
		} else {
			return result;
		}
	}
}
