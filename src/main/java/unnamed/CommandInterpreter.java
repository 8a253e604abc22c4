/*
 * Runs a command list stored in a shared byte array. The list is a count byte, then for each entry
 * a 24-bit instruction offset that is decoded into the reused Instruction, plus a 24-bit data
 * offset for the path and text opcodes. Fills go straight to the canvas, strokes pass through
 * PathStroker first, transforms push onto the canvas stack, and nested lists recurse. The bytecode
 * field must be set before execute, and every call, nested ones included, shares the same reader,
 * stroker and instruction objects.
 */
package unnamed;

/**
 * Interprets a binary command list, drawing filled and stroked paths, applying
 * transforms, running nested lists and rendering text on a VectorCanvas.
 */
public final class CommandInterpreter {
    /**
     * Source of every offset that execute reads; callers assign it before each run.
     */
    public byte[] bytecode;
    public PathStroker  stroker = new PathStroker();
    public BitReader pathReader = new BitReader();
    public Instruction instruction = new Instruction();
    public TextRenderer textRenderer = new TextRenderer();

    /**
     * Draws a path on the canvas.
     */
    private static void drawPath(VectorCanvas canvas, BaseCurve path, IntRect clipRect, int pathOffset, int instructionOffset) {
        canvas.render(path, clipRect, pathOffset, instructionOffset);
    }

    public final void execute(VectorCanvas canvas, IntRect clipRect, int offset) {
        // Saved so that the matrices opcode 2 pushes are dropped when this list ends; nested lists
        // restore their own depth the same way.
        int savedTop = canvas.transforms.top;

        // Read as unsigned, so one list holds at most 255 entries; entries with opcode 0, 1 or 4
        // take 6 bytes and the others 3, e.g. a fill followed by a transform spans 1 + 6 + 3 = 10
        // bytes.
        int entryCount = bytecode[0 + offset] & 0xFF;
        offset += 1;

        // Points the path reader at the live transform stack, so path coordinates pick up the
        // matrices pushed so far.
        pathReader.transforms = canvas.transforms;

        int textOffset;

        for (int pc, pathOffset ; entryCount-- > 0 ; ) {
            pc = ByteCodec.readInt24(bytecode, offset);
            offset += 3;
            instruction.decode(bytecode, pc);

            switch (instruction.opcode) {
                case 0: {
                    canvas.setColor(instruction.color);
                    pathOffset = ByteCodec.readInt24(bytecode, offset);
                    offset += 3;
                    pathReader.init(bytecode, pathOffset);
                    drawPath(canvas, pathReader, clipRect, pathOffset, pc);

                    break;
                }
                case 1: {
                    canvas.setColor(instruction.color);
                    pathOffset = ByteCodec.readInt24(bytecode, offset);
                    offset += 3;
                    pathReader.init(bytecode, pathOffset);

                    stroker.setWidth(instruction.strokeWidth);
                    // Stroking consumes the path reader, and the stroker itself is then drawn as
                    // the outline.
                    stroker.feed(pathReader);
                    drawPath(canvas, stroker, clipRect, pathOffset, pc);

                    break;
                }
                case 2: {
                    canvas.transforms.pushArray(instruction.matrix, 0);
                    break;
                }
                // The child list shares this list's clip and saves and restores the transform
                // depth itself, so transforms it pushes do not carry back into this list.
                case 3: {
                    // Nested command list
                    execute(canvas, clipRect, instruction.childOffset);
                    break;
                }
                case 4: {
                    // For text the extra 24-bit offset points at the stored string rather than at
                    // a path.
                    textOffset = ByteCodec.readInt24(bytecode, offset);
                    offset += 3;

                    // Text is stored as a two-byte length followed by its bytes
                    int textLen = ByteCodec.readShort(bytecode, textOffset);
                    // The bytes are decoded with the platform default charset.
                    String text = new String(bytecode, (textOffset + 2), textLen);

                    textRenderer.drawText(canvas, clipRect, instruction, text);
                    break;
                }
                default:
                    // Any other opcode ends the whole run with an unchecked exception, and the
                    // transform-depth restore below is then skipped.
                    throw new RuntimeException();
            }
        }

        // Restore the transform stack depth
        canvas.transforms.top = savedTop;
    }
}
