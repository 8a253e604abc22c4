/*
 * Interprets the content's script bytes, and keeps the state that ops need across calls: the
 * registers, the current target, the clock offset, and the nodes waiting for an image or a text
 * answer. runScript decodes ops and calls into the engine, the network and the transfer. onImage
 * and onMessage finish ops 0x04 and 0x08 once their results arrive.
 */
package unnamed;

/**
 * Runs the content's scripts on the tick thread. A script is a run of ops, one byte each followed
 * by its operands, ended by 0; a string operand is the 24-bit offset of a 16-bit length and its
 * bytes. Register 0 holds the entry's flag, register 1 the key last pressed and not yet taken. A
 * failing script is reported through the engine's showException and ends there.
 */
public final class Settings
{
    public Engine engine;
    public final int[] registers = new int[2];
    /**
     * Milliseconds added to System.currentTimeMillis by op 0x0C.
     */
    public long clockOffset;
    private Object target;
    /**
     * imageTarget and the size fields below are set by op 0x04 and read by onImage.
     */
    private RenderState imageTarget;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set by op 0x08; onMessage writes the answer into it.
     */
    private RenderState inputTarget;
    
    /**
     * A batch of queued entries starts; each sets its own target.
     */
    public final void begin() {
        this.target = null;
    }
    
    public final void setFlag(final int flag) {
        this.registers[0] = flag;
    }
    
    public final void setTarget(final Object target) {
        this.target = target;
    }
    
    public final void setStateTarget(final RenderState state) {
        this.target = state;
    }
    
    public final void runStateScript(final byte[] data, final int pc) {
        this.runScript(data, pc);
    }
    
    public final void setClockOffset(final long clockOffset) {
        this.clockOffset = clockOffset;
    }
    
    public final void onImage(final Raster raster) {
        this.imageTarget.setSource(raster);
        this.imageTarget.setBoxSize(this.imageWidth, this.imageHeight);
    }
    
    /**
     * The text box's answer, or null on Cancel, which leaves the text as it was.
     */
    public final void onMessage(final String text) {
        if (text != null) {
            this.inputTarget.setText(text);
        }
    }
    
    private static String readString(final byte[] data, final int at) {
        final int start = ByteCodec.readInt24(data, at);
        // Example: an operand of 0x000100 points at byte 256; the length is the short at 256 and
        // the text starts at 258.
        return new String(data, start + 2, ByteCodec.readShort(data, start));
    }
    
    /**
     * The target node shows text with the text instruction at textInstruction.
     */
    private void showText(final String text, final int textInstruction) {
        final RenderState state = (RenderState) this.target;
        state.setText(text);
        state.setTextInstruction(textInstruction);
    }
    
    private static void appendTwoDigits(final StringBuffer sb, final long value) {
        // Callers pass values from 0 to 99; 7 gives "07".
        sb.append((char) ('0' + value / 10)).append((char) ('0' + value % 10));
    }
    
    public final void runScript(final byte[] data, int pc) {
        final Engine engine = this.engine;
        int address = pc;
        try {
            while (true) {
                // address keeps the start of the op, so a failure reports the op itself and not a
                // byte inside its operands.
                address = pc;
                switch (data[pc++]) {
                    case 0x00:
                        return;
                    case 0x01:
                        ((IndexedBlock) this.target).seek(ByteCodec.readShort(data, pc));
                        // The 16-bit operand goes to the seek of the IndexedBlock target.
                        pc += 2;
                        break;
                    case 0x02:
                        // Op 0x02 takes a 4-byte key and a skip byte. On a match the key is
                        // consumed and the following bytes run; otherwise those bytes are jumped
                        // over. Example: a skip byte of 3 on a mismatch moves pc by 8.
                        if (this.registers[1] == ByteCodec.readInt(data, pc)) {
                            this.registers[1] = 0;
                            pc += 5;
                        }
                        else {
                            pc += 5 + (data[pc + 4] & 0xFF);
                        }
                        break;
                    case 0x03:
                        // Operands: a 3-byte string offset, then a 3-byte text instruction.
                        this.showText(readString(data, pc), ByteCodec.readInt24(data, pc + 3));
                        pc += 6;
                        break;
                    case 0x04: {
                        this.imageTarget = (RenderState) this.target;
                        this.imageWidth = ByteCodec.readShort(data, pc + 3);
                        this.imageHeight = ByteCodec.readShort(data, pc + 5);
                        // The body is decoded on Network's thread, and the decoded raster is then
                        // queued on loader for delivery.
                        engine.network.request(readString(data, pc), engine.new Fetch() {
                            public final void write(final byte[] body) {
                                engine.loader.enqueueTask(new ImageDeliveryTask(engine, engine.decoder.decode(body, 0, body.length)));
                            }
                        });
                        pc += 7;
                        break;
                    }
                    case 0x05:
                        // Operands: two 24-bit ints for MidiData and one unsigned byte, 7 bytes in
                        // all.
                        engine.sounds.add(new MidiData(data, ByteCodec.readInt24(data, pc), ByteCodec.readInt24(data, pc + 3)), data[pc + 6] & 0xFF, false);
                        pc += 7;
                        break;
                    case 0x06:
                        engine.vibrate(ByteCodec.readShort(data, pc));
                        pc += 2;
                        break;
                    case 0x07:
                        if (engine.openUrl(readString(data, pc))) {
                            // Unlike op 0x0A, a successful open does not stop the script.
                            engine.onDestroy();
                        }
                        pc += 3;
                        break;
                    case 0x08:
                        this.inputTarget = (RenderState) this.target;
                        // The answer comes back later through onMessage into inputTarget.
                        engine.showTextBox(readString(data, pc), "", ByteCodec.readShort(data, pc + 3), 0);
                        pc += 5;
                        break;
                    case 0x09:
                        engine.setFullScreen(data[pc++] != 0);
                        break;
                    case 0x0A:
                        engine.onDestroy();
                        return;
                    case 0x0B:
                        GmtSync.requestTime(engine.loader, engine.network, readString(data, pc), this);
                        pc += 3;
                        break;
                    case 0x0C: {
                        // Seconds since midnight on the shifted clock. Example: 3725 gives
                        // 01:02:05.
                        final long seconds = (System.currentTimeMillis() + this.clockOffset) / 1000L % 86400L;
                        final StringBuffer sb = new StringBuffer();
                        appendTwoDigits(sb, seconds / 3600L);
                        sb.append(':');
                        appendTwoDigits(sb, seconds / 60L % 60L);
                        sb.append(':');
                        appendTwoDigits(sb, seconds % 60L);
                        this.showText(sb.toString(), ByteCodec.readInt24(data, pc));
                        pc += 3;
                        break;
                    }
                    case 0x0D:
                        engine.transfer.sync(new SocketSession(engine.opener, readString(data, pc), new ClientInfo()), readString(data, pc + 3));
                        pc += 6;
                        break;
                    case 0x0E:
                        this.showText(String.valueOf(engine.transfer.count(readString(data, pc))), ByteCodec.readInt24(data, pc + 3));
                        pc += 6;
                        break;
                    case 0x0F:
                        engine.transfer.add(readString(data, pc), readString(data, pc + 3));
                        pc += 6;
                        break;
                    case 0x10:
                        engine.canvas.setBackground(ByteCodec.readInt(data, pc));
                        engine.ticker.requestRedraw();
                        pc += 4;
                        break;
                    default:
                        // The op byte is shown signed, so op 0x80 reads as -128.
                        throw new IllegalArgumentException(new StringBuffer().append("op ").append(data[address]).toString());
                }
            }
        }
        catch (Throwable t) {
            // Every failure lands here with the registers and the op's start, including an operand
            // read past the end or a target of the wrong type.
            engine.showException(t, this.registers, this.registers.length, address);
        }
    }
}
