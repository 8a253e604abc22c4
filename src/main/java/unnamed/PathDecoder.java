/*
 * Walks a byte-encoded table of drawing instructions and reports whether any path in it is hit: by
 * a point in hitTest, or by a pair of points in hitTestLine. Each call builds its own BitReader,
 * TransformStack and PathResolver. The resolver reads path geometry through the BitReader, which
 * init repositions for each path entry. Group instructions recurse into their child table, and a
 * hit at any depth ends the loop at every level.
 */
package unnamed;

public final class PathDecoder {
    /**
     * Layout: one count byte, then a 3-byte instruction offset per entry. Opcodes 0 and 1 carry
     * another 3-byte offset to path data, 4 skips 3 bytes, and 3 recurses at its child offset.
     * Returns true at the first path that tests as hit, and the remaining entries are not read.
     */
    public static boolean hitTest(byte[] payload, int offset, PolygonUtil context, int x, int y) {
        // Masking with 0xFF reads the count as unsigned, 0 to 255; a count of 0 returns false
        // without decoding anything.
        int count = payload[offset + 0] & 0xFF;
        int entry  = offset + 1;
        BitReader pathReader = new BitReader();
        Instruction instruction = new Instruction();
        TransformStack transforms = new TransformStack();
        boolean hit = false;
        pathReader.transforms = transforms;
        PathResolver resolver = new PathResolver();
        resolver.setPath(pathReader);
        int iterationCount = count;
        int instructionOffset;
        // Example: with offset 10, the first instruction offset is read at bytes 11–13 and entry
        // becomes 14. Opcode 0 then reads its path offset at 14–16 and leaves entry at 17, while
        // opcode 2 leaves the next read at 14.
        while ((iterationCount  > 0)  && !hit) {
            --iterationCount;
            instructionOffset = ByteCodec.readInt24(payload, entry);
            entry += 3;
            instruction.decode(payload, instructionOffset);
            switch (instruction.opcode) {
                case 0: 
                case 1: 
                    // The path offset has to be read before entry moves past it below; swapping
                    // these steps would read the next entry's bytes as the path offset.
                    pathReader.init(payload, ByteCodec.readInt24(payload, entry));
                    hit = PolygonUtil.isInsidePath(resolver, x, y);
                    entry = entry + 3;
                    break;
                case 2:
                    break;
                case 3: {
                    // The nested group starts at the instruction's child offset.
                    hit = PathDecoder.hitTest(payload, instruction.childOffset, context, x, y);   
                    break;
                }
                case 4: {
                    entry = entry + 3;
                    break;
                }
                default: {
                    // Any opcode outside 0 to 4 aborts the whole walk, nested levels included,
                    // with an unchecked exception.
                    throw new RuntimeException();
                }
            }
        }
        return hit;
    }

    /**
     * Same walk as hitTest, but each path is tested against both coordinate pairs.
     */
    public static boolean hitTestLine(byte[] pathData, int pos, PathHitTester state, int x, int y, int x2, int y2) {
        // Reads the same table layout as hitTest, with the same entry advance for each opcode.
        int numElements = pathData[pos + 0] & 0xFF;
        int entry = pos + 1;
        BitReader pathReader = new BitReader();
        Instruction instruction = new Instruction();
        TransformStack transforms = new TransformStack();
        pathReader.transforms = transforms;
        PathResolver resolver = new PathResolver();
        resolver.setPath(pathReader);
        boolean hit = false;
        int iterationCount = numElements;
        while ((iterationCount > 0) && !hit) {
            --iterationCount;
            int instructionOffset = ByteCodec.readInt24(pathData, entry);
            entry += 3;
            instruction.decode(pathData, instructionOffset);
            switch (instruction.opcode) {
                case 0: 
                case 1: 
                    pathReader.init(pathData, ByteCodec.readInt24(pathData, entry));
                    // PathHitTester.intersects receives both coordinate pairs in one call, with
                    // the resolver reading the path that init has just positioned.
                    hit = PathHitTester.intersects(resolver, x, y, x2, y2);
                    entry = entry + 3;
                    break;
                case 2:
                    break;
                case 3: {
                    hit = PathDecoder.hitTestLine(pathData, instruction.childOffset, state, x, y, x2, y2);
                    break;
                }
                case 4: {
                    entry = entry + 3;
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
