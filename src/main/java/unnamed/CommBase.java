/*
 * Mixes a key and seed into a long by XOR with a constant, then applies one of two shift-and-mask
 * forms chosen by bit 0x4000. reportError always returns false.
 */
package unnamed;

public abstract class CommBase implements ChannelCodec {
    public static long scramble(long key, long seed) {
        long z = key ^ seed ^ 0xC1C98F8ADD77CD7AL;
        if ((z & 0x4000) == 0) {
            return z << 17 ^ z >>> 47 ^ (z & 0x10052B5CADDL) << 7;
        } else {
            return z << 43 ^ z >>> 13 ^ (z >>> 7) & 0x92ED0009F04BL;
        }
    }

    public final boolean reportError(byte code) {
        new StringBuffer().append("Communication Error ").append(code);
        return false;
    }
}
