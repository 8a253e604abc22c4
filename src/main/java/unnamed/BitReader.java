package unnamed;

public final class BitReader extends BaseView
{
    public byte[] data;
    public int start;
    public int pos;
    public int savedA;
    public int savedB;
    public BitUnpacker params;
    
    public BitReader() {
        super();
        this.params = new BitUnpacker();
    }
    
    /**
     * Rewinds pos to start, so a reader can be reused on new data.
     */
    public final void init(final byte[] data, final int start) {
        this.data = data;
        this.start = start;
        this.reset();
    }
    
    private void reset() {
        this.pos = this.start;
    }
    
    /**
     * Returns the op type. Types 0 and 1 decode 2 values, type 2 decodes 4 and type 3 decodes 6.
     * Types 4 to 7 consume only the op byte. Example: byte 0x93 gives type 3 and argument 18.
     */
    public final int next() {
        // low 3 bits: op type, upper 5 bits: argument passed to the decoder
        final byte b = this.data[this.pos++];
        final int n = (b >> 3 & 0x1F);
        switch (b & 0x7) {
            case 0:
            case 1: {
                this.pos = this.params.decode(this.data, this.pos, n, 2);
                this.contentView.transformPoint(this, this.params.values[0], this.params.values[1]);
                // The end point of each segment is saved to become the start point of the next
                // type 2 or type 3 op.
                this.savedA = super.x;
                this.savedB = super.y;
                break;
            }
            case 2: {
                this.pos = this.params.decode(this.data, this.pos, n, 4);
                // Types 2 and 3 start from the point saved by the previous op, so ops must be read
                // in stream order.
                super.x = this.savedA;
                super.y = this.savedB;
                this.contentView.transformTwoPoints(this, this.params.values[0], this.params.values[1], this.params.values[2], this.params.values[3]);
                this.savedA = super.x2;
                this.savedB = super.y2;
                break;
            }
            case 3: {
                this.pos = this.params.decode(this.data, this.pos, n, 6);
                super.x = this.savedA;
                super.y = this.savedB;
                this.contentView.transformThreePoints(this, this.params.values[0], this.params.values[1], this.params.values[2], this.params.values[3], this.params.values[4], this.params.values[5]);
                this.savedA = super.x3;
                this.savedB = super.y3;
                break;
            }
        }
        return b & 0x7;
    }
}
