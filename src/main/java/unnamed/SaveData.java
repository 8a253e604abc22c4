/*
 * Holds one saved sequence and its checksum as plain public fields.
 */
package unnamed;

/**
 * What SaveStore saves and loads: the sequence and a checksum kept beside it.
 */
public class SaveData
{
	public AbstractSequence sequence;
	public long checksum;

	public SaveData() {
	}
}
