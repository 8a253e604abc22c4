package unnamed;

/**
 * Interprets a binary command list, drawing filled and stroked paths, applying
 * transforms, running nested lists and rendering text on a VectorCanvas.
 */
public final class CommandInterpreter {
    public byte[] bytecode;
    public PathStroker  stroker = new PathStroker();
    public BitReader bits = new BitReader();
    public Instruction instruction = new Instruction();
    public TextRenderer text = new TextRenderer();

    /**
     * Draws a path on the canvas.
     */
    private static void drawPath(VectorCanvas canvas, BaseCurve seg, IntRect rect, int pathOffset, int instructionOffset) {
        canvas.render(seg, rect, pathOffset, instructionOffset);
    }

    public final void execute(VectorCanvas canvas, IntRect clipRect, int offset) {
        int initialClipCount = canvas.outline.top;

        int dataLen = bytecode[0 + offset] & 0xFF;
        offset += 1;

        bits.contentView = canvas.outline;

        int instr_bodis_pt;

        for (int pc, pathCmd ; dataLen-- > 0 ; ) {
            pc = ByteCodec.readInt24(bytecode, offset);
            offset += 3;
            instruction.decode(bytecode, pc);

            switch (instruction.opcode) {
                case 0: {
                    canvas.setColor(instruction.arg0);
                    pathCmd = ByteCodec.readInt24(bytecode, offset);
                    offset += 3;
                    bits.init(bytecode, pathCmd);
                    drawPath(canvas, bits, clipRect, pathCmd, pc);

                    break;
                }
                case 1: {
                    canvas.setColor(instruction.arg0);
                    pathCmd = ByteCodec.readInt24(bytecode, offset);
                    offset += 3;
                    bits.init(bytecode, pathCmd);

                    stroker.setWidth(instruction.arg2);
                    stroker.feed(bits);
                    drawPath(canvas, stroker, clipRect, pathCmd, pc);

                    break;
                }
                case 2: {
                    canvas.outline.pushArray(instruction.pieces, 0);
                    break;
                }
                case 3: {
                    // Nested command list
                    execute(canvas, clipRect, instruction.arg1);
                    break;
                }
                case 4: {
                    instr_bodis_pt = ByteCodec.readInt24(bytecode, offset);
                    offset += 3;

                    // Text is stored as a two-byte length followed by its bytes
                    int textLen = ByteCodec.readShort(bytecode, instr_bodis_pt);
                    String text2 = new String(bytecode, (instr_bodis_pt + 2), textLen);

                    text.drawText(canvas, clipRect, instruction, text2);
                    break;
                }
                default:
                    throw new RuntimeException();
            }
        }

        // Restore the transform stack depth
        canvas.outline.top = initialClipCount;
    }
}
