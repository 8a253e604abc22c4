/*
 * Sound clip over a byte range, tagged with the media type audio/midi.
 */
package unnamed;

public final class MidiData extends SoundClip {

	public MidiData(byte[] data, int offset, int length) {
		super(data, offset, length, "audio/midi");
	}
}
