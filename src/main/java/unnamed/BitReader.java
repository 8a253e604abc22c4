/*
 * Decodes a byte stream of drawing ops, starting at start. Each op byte carries a type in its low
 * 3 bits and a 5-bit argument in its upper bits, which goes to the unpacker along with the number
 * of values to decode. Types 0 and 1 decode one coordinate pair, type 2 decodes two and type 3
 * decodes three. The values are passed through transforms, and the results are read back from the
 * inherited point fields. endX/endY carry the last point across calls to next, so each op
 * continues from where the previous one ended.
 */
package unnamed;

public final class BitReader extends BaseView
{
    public byte[] data;
    public int start;
    public int pos;
    public int endX;
    public int endY;
    public BitUnpacker unpacker;
    
    public BitReader() {
        super();
        this.unpacker = new BitUnpacker();
    }
    
    public final void init(final byte[] data, final int start) {
        this.data = data;
        this.start = start;
        this.reset();
    }
    
    private void reset() {
        this.pos = this.start;
    }
    
    public final int next() {
        // low 3 bits: op type, upper 5 bits: argument passed to the decoder
        final byte op = this.data[this.pos++];
        // The arithmetic shift carries the sign bits, and the mask removes them. Example: op 0xFA
        // gives an argument of 31 and type 2.
        final int bits = (op >> 3 & 0x1F);
        switch (op & 0x7) {
            case 0:
            case 1: {
                this.pos = this.unpacker.decode(this.data, this.pos, bits, 2);
                this.transforms.transformPoint(this, this.unpacker.values[0], this.unpacker.values[1]);
                this.endX = super.x;
                this.endY = super.y;
                break;
            }
            case 2: {
                this.pos = this.unpacker.decode(this.data, this.pos, bits, 4);
                // Before a two- or three-point op, x/y are set to the previous end point, so the
                // transform call sees the running start point.
                super.x = this.endX;
                super.y = this.endY;
                this.transforms.transformTwoPoints(this, this.unpacker.values[0], this.unpacker.values[1], this.unpacker.values[2], this.unpacker.values[3]);
                this.endX = super.x2;
                this.endY = super.y2;
                break;
            }
            case 3: {
                this.pos = this.unpacker.decode(this.data, this.pos, bits, 6);
                super.x = this.endX;
                super.y = this.endY;
                this.transforms.transformThreePoints(this, this.unpacker.values[0], this.unpacker.values[1], this.unpacker.values[2], this.unpacker.values[3], this.unpacker.values[4], this.unpacker.values[5]);
                this.endX = super.x3;
                this.endY = super.y3;
                break;
            }
        }
        // Types 4 to 7 match no case: they consume only the op byte and are returned unchanged.
        return op & 0x7;
    }
}
