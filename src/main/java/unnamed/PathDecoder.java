package unnamed;

public final class PathDecoder {
    /**
     * Layout: one count byte, then a 3-byte instruction offset per entry. Opcodes 0 and 1 carry
     * another 3-byte offset to path data, 4 skips 3 bytes, and 3 recurses at its child offset.
     * Returns true at the first path that tests as hit, and the remaining entries are not read.
     */
    public static boolean decode(byte[] payload, int offset, PolygonUtil context, int x, int y) {
        int count = payload[offset + 0] & 0xFF;
        int offset1  = offset + 1;
        BitReader decodeResult = new BitReader();
        Instruction instruction = new Instruction();
        TransformStack reader = new TransformStack();
        boolean result2 = false;
        decodeResult.contentView = reader;
        PathResolver iterator = new PathResolver();
        iterator.setCurrentNode(decodeResult);
        int iterationCount = count;
        int temp;
        while ((iterationCount  > 0)  && !result2) {
            --iterationCount;
            temp = ByteCodec.readInt24(payload, offset1);
            offset1 += 3;
            instruction.decode(payload, temp);
            switch (instruction.opcode) {
                case 0: 
                case 1: 
                    decodeResult.init(payload, ByteCodec.readInt24(payload, offset1));
                    result2 = PolygonUtil.isInsidePath(iterator, x, y);
                    offset1 = offset1 + 3;
                    break;
                case 2:
                    break;
                case 3: {
                    // The nested group starts at the instruction's child offset.
                    result2 = PathDecoder.decode(payload, instruction.childOffset, context, x, y);   
                    break;
                }
                case 4: {
                    offset1 = offset1 + 3;
                    break;
                }
                default: {
                    // Unknown opcodes abort with RuntimeException.
                    throw new RuntimeException();
                }
            }
        }
        return result2;
    }

    /**
     * Same walk as decode, but each path is tested against both coordinate pairs.
     */
    public static boolean decodeWithBounds(byte[] pathData, int pos, PathHitTester state, int x, int y, int x2, int y2) {
        int numElements = pathData[pos + 0] & 0xFF;
        int i1 = pos + 1;
        BitReader decodeResult = new BitReader();
        Instruction instruction = new Instruction();
        TransformStack reader = new TransformStack();
        decodeResult.contentView = reader;
        PathResolver iterator = new PathResolver();
        iterator.setCurrentNode(decodeResult);
        boolean hit = false;
        int iterationCount = numElements;
        while ((iterationCount > 0) && !hit) {
            --iterationCount;
            int temp = ByteCodec.readInt24(pathData, i1);
            i1 += 3;
            instruction.decode(pathData, temp);
            switch (instruction.opcode) {
                case 0: 
                case 1: 
                    decodeResult.init(pathData, ByteCodec.readInt24(pathData, i1));
                    hit = PathHitTester.intersects(iterator, x, y, x2, y2);
                    i1 = i1 + 3;
                    break;
                case 2:
                    break;
                case 3: {
                    hit = PathDecoder.decodeWithBounds(pathData, instruction.childOffset, state, x, y, x2, y2);
                    break;
                }
                case 4: {
                    i1 = i1 + 3;
                    break;
                }
                default: {
                    throw new RuntimeException();
                }
            }
        }
        return hit;
    }

}
