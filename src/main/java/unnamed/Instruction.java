package unnamed;

/**
 * An instruction decoded from a byte array.
 */
public final class Instruction {

	public int opcode;
	public int pos;
	// ops 0, 1 and 4
	public int arg0;
	// op 3
	public int arg1;
	// op 1
	public int arg2;
	// op 2
	public int[] pieces;
	// op 4
	public int arg3;
	public byte style;
	public int arg5;
	public int arg6;

	public Instruction() {
		this.pieces = new int[6];
	}

	public final void decode(byte[] data, int offset) {
		// pos is the offset of the opcode byte itself.
		this.pos = offset;
		// A signed byte. Values above 127 are negative, match no case, and leave every field as
		// the previous decode set it.
		this.opcode = data[offset++];
		switch (this.opcode) {
			case 0:
				this.arg0 = ByteCodec.readInt(data, offset);
				break;
			case 1:
				this.arg0 = ByteCodec.readInt(data, offset);
				// The low 2 bits of the byte at offset + 4 give the packed size of arg2, which
				// starts at offset + 5.
				this.arg2 = ByteReader.readPackedInt(data[offset + 4] & 3, data, offset + 5);
				break;
			case 2: {
				// A descriptor holding six 2-bit size fields, lowest bits first, one per piece.
				// Each piece is stored shifted left by 8.
				int patchCount = ByteCodec.readShort(data, offset);
				offset += 2;
				int i = 0;
				do {
					this.pieces[i] = ByteReader.readPackedInt(patchCount & 3, data, offset) << 8;
					offset += ByteReader.byteCountFor(patchCount & 3);
					patchCount >>>= 2;
				} while (++i < 6);
				break;
			}
			case 3:
				this.arg1 = ByteCodec.readInt24(data, offset);
				break;
			case 4:
				this.arg0 = ByteCodec.readInt(data, offset + 2);
				this.arg3 = ByteCodec.readShort(data, offset + 6);
				this.style = data[offset + 8];
				// Unsigned, 0 to 255.
				this.arg5 = data[offset + 9] & 255;
				this.arg6 = ByteCodec.readInt24(data, offset + 10);
		}
	}
}
